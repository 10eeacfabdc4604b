/*
 * Handles clicks on RankMore's menu entries, choosing the action from the number in each view's
 * tag. Every handled tag first dismisses centerMenu; tags 3, 32 and 33 open the login page with
 * the current login option, 0 runs loginCallback behind a login check, and 35 starts
 * LocalMainActivity.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginManager;

class RankToolbarClickListener implements android.view.View.OnClickListener {

  RankToolbarClickListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onClick(View v) {
    android.content.Intent mainEntrance = null;
    // The tag's text must parse as an int, or parseInt throws; a number matching no case does
    // nothing, not even dismissing the menu.
    switch(Integer.parseInt(v.getTag().toString())) {
      case 3: // '\003'
        rankMore.centerMenu.dismiss();
        LoginManager.openLoginPage(RankMore.instance, LoginManager.getLoginOption());
        break;
      case 0: // '\0'
        rankMore.centerMenu.dismiss();
        LoginManager.requireLogin(RankMore.instance, rankMore.loginCallback);
        break;
      case 35: // '#'
        rankMore.centerMenu.dismiss();
        mainEntrance = new Intent(RankMore.instance, LocalMainActivity.class);
        mainEntrance.addFlags(0x20000);
        mainEntrance.putExtra("firstLogin", false);
        mainEntrance.putExtra("return_local_bookshelf", true);
        RankMore.instance.startActivity(mainEntrance);
        break;
      // Tags 32 and 33 share the branch and behave exactly like tag 3.
      case 32: // ' '
      case 33: // '!'
        rankMore.centerMenu.dismiss();
        LoginManager.openLoginPage(RankMore.instance, LoginManager.getLoginOption());
        break;
      default:
        break;
    }
  }

  private final RankMore rankMore;

}
