/*
 * Dispatches taps from the BookOrderTradingView menu by the numeric tag on the tapped view. Each
 * handled tag first dismisses the owner's menuView. It then refreshes the list, opens the login
 * page with one of two callbacks, or toggles between the default and night skins while keeping
 * ReaderPreferences in step. Unknown tags do nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.SkinManager;

class ButtonClickListener implements View.OnClickListener {
    final BookOrderTradingView owner;

    ButtonClickListener(BookOrderTradingView owner) {
        this.owner = owner;
    }

    public void onClick(View buttonV) {
        // The tag must hold an integer as text; Integer.parseInt throws NumberFormatException
        // otherwise.
        int buttonTag = Integer.parseInt(buttonV.getTag().toString());
        switch (buttonTag) {
        case 0:
            owner.menuView.dismiss();
            if (null != owner.menuView) {
                owner.menuView = null;
            }
            // pullRefreshing is set before refresh() is called, so it is already true while the
            // refresh runs.
            owner.pullRefreshing = true;
            owner.refresh();
            break;
        case 2:
            owner.menuView.dismiss();
            // Tag 2 hands the owner's loginCallback to the login page, while tags 32 and 33 pass
            // LoginManager's own callback.
            LoginManager.openLoginPageWithCallback(owner.mParent, LoginManager.getLoginOption(), owner.loginCallback);
            break;
        case 32:
        case 33:
            owner.menuView.dismiss();
            LoginManager.openLoginPageWithCallback(owner.mParent, LoginManager.getLoginOption(), LoginManager.getCallback());
            break;
        case 46:
            //点击切换夜间主题
        	owner.menuView.dismiss();
        	// If the night skin cannot be loaded, the plugin download dialog is shown and the
        	// method returns without changing the stored skin mode or committing.
        	if (! SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
        		PluginDownloadDialog dialog = new PluginDownloadDialog("0101");
        		dialog.show(owner.mParent.getSupportFragmentManager(), "dialog");
        		return ;
        	}
        	// Only the two known modes toggle; any other stored mode reaches the commit with
        	// nothing changed. In both branches the broadcast is sent after the new mode is
        	// stored.
        	if (ReaderPreferences.getSkinMode().equals("default")) {
        		//先尝试切换
        		if (! SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
        			break;
        		}
        		ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
        		owner.mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        		ReaderPreferences.setNightTheme(true);
        	} else if (ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night")) {
        		SkinManager.loadSkin("");
        		ReaderPreferences.setSkinMode("default");
        		owner.mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        		ReaderPreferences.setNightTheme(false);
        	}
        	// commit persists the skin mode and night-theme flag set above; the break after a
        	// failed second load skips it.
        	ReaderPreferences.commit();
        	break;
        default:
            break;
        }
    }
}
