/*
 * Click handler that passes RankMore's loginCallback to LoginManager.requireLogin, using the
 * static RankMore.instance as the context rather than its own field.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import com.obletec.bplusc.login.LoginManager;

class RankMoreClickListener implements android.view.View.OnClickListener {

  RankMoreClickListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onClick(View v) {
    LoginManager.requireLogin(RankMore.instance, rankMore.loginCallback);
  }

  final RankMore rankMore;
}
