/*
 * Handles taps on the cart's menu popup and chooses an action from the numeric tag on the tapped
 * view. Every handled tag first dismisses the popup, while unknown tags do nothing and leave it
 * open. The actions reach back into ShoppingCartView for its confirm dialog, login callback,
 * refresh flag and refresh call.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.SkinManager;

class CartMenuClickListener implements View.OnClickListener
{
	final ShoppingCartView cartView;

	CartMenuClickListener(ShoppingCartView tempView)
	{
		this.cartView = tempView;
	}

	@Override
	public void onClick(View view)
	{

        // The view's tag must be set and hold an integer string, otherwise parseInt throws.
        int tag = Integer.parseInt(view.getTag().toString());

        switch (tag)
        {
            case 7:
            {
                cartView.menuPopup.dismiss();
                cartView.showClearConfirmDialog();
                break;
            }
            // Both tags open the login page, and cartView.loginCallback then refreshes the cart.
            case 32:
            case 33:
            {
                cartView.menuPopup.dismiss();
                LoginManager.openLoginPageWithCallback(
                		cartView.mParent,
                        LoginManager.getLoginOption(), cartView.loginCallback);
                break;
            }
            case 46:
            {
            	cartView.menuPopup.dismiss();
				// Loading the night skin first checks that it is available; if it is not, the
				// plugin download dialog is shown and no preference is changed.
				if (!SkinManager.loadSkin("com.renvilia.reader.skin.night"))
				{
                    PluginDownloadDialog dialog = new PluginDownloadDialog("0101");
                    dialog.show(cartView.mParent.getSupportFragmentManager(), "dialog");
					return;
				}
            	// Toggles between default and night mode. Each branch stores the mode, broadcasts
            	// SKIN_SWITCH_BROADCAST (the action SkinSwitchReceiver2 reacts to) and sets the
            	// night-theme flag.
            	if (ReaderPreferences.getSkinMode().equals("default")) {
            		if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")){
            			return;
            		}
					ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
					cartView.mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
					ReaderPreferences.setNightTheme(true);
            	} else if(ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night")) {
            		SkinManager.loadSkin("");
            		ReaderPreferences.setSkinMode("default");
					cartView.mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST")); 
					ReaderPreferences.setNightTheme(false);
            	}
            	// Preference changes from either branch are persisted only by this commit.
            	ReaderPreferences.commit();
            	break;
            }
            case 0:
            {
            	cartView.menuPopup.dismiss();
				// Setting refreshRequested makes sendCartRequest show the plain loading hint
				// rather than the login loading view.
				cartView.refreshRequested = true;
            	cartView.refresh();
            	break;
            }
        }
	}
}
