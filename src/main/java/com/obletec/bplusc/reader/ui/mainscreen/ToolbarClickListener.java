/*
 * Handles popup menu clicks by reading the item id from the view's tag as an integer. Item 0
 * refreshes the page, 2 requires login and then opens recommendations, 32 and 33 open the login
 * page, and 46 toggles night mode; any other id does nothing. Every handled item dismisses the
 * menu first.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.SkinManager;

class ToolbarClickListener implements View.OnClickListener {
	final BookMainPage page;
	
	ToolbarClickListener(BookMainPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must parse as an integer, or parseInt throws a NumberFormatException.
		int id = Integer.parseInt(v.getTag().toString());
		switch (id) {
		/** 刷新 */
		case 0:
			// The keyboard is hidden from the search input before refreshing. pullRefreshing makes
			// loadContent show the regular hint.
			if (page.searchInput != null) {
				InputMethodManager imm = (InputMethodManager)page.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(page.searchInput.getWindowToken(), 0);
			}
			page.menuPopup.dismiss();
			page.pullRefreshing = true;
			page.refresh();
			break;
			
		case 2:
			page.menuPopup.dismiss();
			LoginManager.requireLogin(page.activity, page.loginCallback);
			break;
			
		case 32:
		case 33:
			page.menuPopup.dismiss();
			// Only the channel "1" recommend tab refreshes after login; other pages open the login
			// page without a callback.
			if ("1".equals(page.channelNavigationId) && "TAB_TAG_RECOMMEND".equals(page.bottomNavigationId)) {
				LoginManager.openLoginPageWithCallback(page.activity, LoginManager.getLoginOption(), 
						new RefreshAfterLoginTask(this));
			} else {
				LoginManager.openLoginPage(page.activity, LoginManager.getLoginOption());
			}
			break;
			
		/** 夜间模式*/
		case 46:
			page.menuPopup.dismiss();
			// If the night skin fails to load, a plugin download dialog is shown. Otherwise the
			// skin mode toggles between default and night, a SKIN_SWITCH_BROADCAST is sent, and
			// the night-theme flag is stored.
			if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
				new PluginDownloadDialog("0101").show(page.activity.getSupportFragmentManager(), "dialog");
			} else {
				if(ReaderPreferences.getSkinMode().equals("default")) {
					if (!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
						break;
					}
					ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
					page.activity.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
					ReaderPreferences.setNightTheme(true);
				} else if(ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night")) {
					SkinManager.loadSkin("");
					ReaderPreferences.setSkinMode("default");
					page.activity.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
					ReaderPreferences.setNightTheme(false);
				}
				
				// Reached only when the first skin load succeeds; a failed second load breaks out
				// before anything is committed.
				ReaderPreferences.commit();
			}
			break;
		default:
			break;
		}

	}
}
