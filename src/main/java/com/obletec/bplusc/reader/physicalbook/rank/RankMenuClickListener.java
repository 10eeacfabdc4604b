/*
 * Dispatches taps in the menu popup by the tapped view's tag, parsed as an integer. Each handled
 * tag dismisses the popup first, and unknown tags leave it open. Tags cover refresh, two kinds of
 * login entry, help, quit and a toggle between the default and night skins stored in
 * ReaderPreferences.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.SkinManager;

class RankMenuClickListener implements View.OnClickListener {
    final RankMainView rankActivity;

    RankMenuClickListener(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an integer string; a missing or non-numeric tag throws before any case
        // runs.
        switch (Integer.parseInt(view.getTag().toString())) {
        // 刷新按钮
        case 0:
            rankActivity.menuPopup.dismiss();
            rankActivity.pullRefreshing = true;
            rankActivity.refresh();
            break;

        case 2:
            rankActivity.menuPopup.dismiss();
            // Tag 2 passes the view's loginListener to the login page. Tags 32 and 33 open the
            // login page without a callback.
            LoginManager.openLoginPageWithCallback(rankActivity.getContext(), LoginManager.getLoginOption(), rankActivity.loginListener);
            break;

        // 显示帮助按钮
        case 5:
            rankActivity.menuPopup.dismiss();
            Intent intentHelp = new Intent(rankActivity.activity, HelpMainPage.class);
            rankActivity.activity.startActivity(intentHelp);
            break;

        // 退出按钮
        case 6:
            rankActivity.menuPopup.dismiss();
            Intent intentQuit = new Intent(rankActivity.activity, ShowQuitAlert.class);
            rankActivity.activity.startActivity(intentQuit);
            break;

        // 登录
        case 32:
        case 33: {
            rankActivity.menuPopup.dismiss();
            LoginManager.openLoginPage(rankActivity.activity, LoginManager.getLoginOption());
            break;
        }

        case 46: {
            rankActivity.menuPopup.dismiss();
            // If the night skin cannot be loaded, a plugin download dialog is shown and the stored
            // mode is left unchanged.
            if (!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
                PluginDownloadDialog PluginDialog = new PluginDownloadDialog("0101");
                PluginDialog.show(rankActivity.activity.getSupportFragmentManager(), "dialog");
                break;
            }
            // In default mode the night skin is applied, saved and broadcast with the night theme
            // flag on. In night mode an empty skin name is loaded and default is saved, broadcast
            // with the flag off.
            if (ReaderPreferences.getSkinMode().equals("default")) {
                if (!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
                    break;
                }
                ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                rankActivity.activity.sendBroadcast(new Intent(
                        "SKIN_SWITCH_BROADCAST"));
                ReaderPreferences.setNightTheme(true);

            } else if (ReaderPreferences.getSkinMode().equalsIgnoreCase(
                    "com.renvilia.reader.skin.night")) {
                SkinManager.loadSkin("");
                ReaderPreferences.setSkinMode("default");
                rankActivity.activity.sendBroadcast(new Intent(
                        "SKIN_SWITCH_BROADCAST"));
                ReaderPreferences.setNightTheme(false);
            }
            // Also reached for any other stored mode, committing without a change.
            ReaderPreferences.commit();
            break;
        }

        default:
            break;
        }
    }
};// end for maincaltog's menuitem listener
