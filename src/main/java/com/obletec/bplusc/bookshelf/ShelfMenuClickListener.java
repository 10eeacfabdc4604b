/*
 * Dispatches taps on the shelf's popup menu by the numeric tag of the tapped view. Most entries
 * dismiss the popup and start another screen; others start import, ask for login with the shelf's
 * loginListener, or toggle between the default and night skins, saving the choice in
 * ReaderPreferences and sending SKIN_SWITCH_BROADCAST. The popup reference is dropped afterwards
 * except when the night switch returns early.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;

class ShelfMenuClickListener implements View.OnClickListener {
	private final LocalBookShelf shelf;

	ShelfMenuClickListener(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void onClick(View v) {

		// Falls back to the activity when no context is set, since most branches below start
		// screens from the context.
		if (shelf.context == null)
			shelf.context = shelf.activity;
		// A tag whose text is not an integer throws NumberFormatException; unknown values only
		// clear the popup reference.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			shelf.menuPopup.dismiss();
			shelf.startImport();
			break;

		case 3:
			shelf.menuPopup.dismiss();
			LoginManager.requireLogin(shelf.activity, shelf.loginListener);
			break;

		case 6:
			shelf.menuPopup.dismiss();
			Intent quitIntent = new Intent(shelf.context, ShowQuitAlert.class);
			shelf.context.startActivity(quitIntent);
			break;

		case 70:
			shelf.menuPopup.dismiss();
			Intent manager = new Intent(shelf.context, DMActivity.class);
			shelf.context.startActivity(manager);
			break;

		case 5:
			shelf.menuPopup.dismiss();
			Intent helpIntent = new Intent(shelf.context, HelpMainPage.class);
			shelf.context.startActivity(helpIntent);
			break;
		case 39:
			shelf.menuPopup.dismiss();
			Intent settingIntent = new Intent(shelf.context, LocalFileActivity.class);
			shelf.context.startActivity(settingIntent);
			break;
		case 38:
			shelf.menuPopup.dismiss();
			Intent aboutIntent = new Intent(shelf.context, HelpAbout.class);
			shelf.context.startActivity(aboutIntent);
			break;
		case 46:
			shelf.menuPopup.dismiss();
			// If the night skin package cannot be loaded, a plugin download dialog is shown and no
			// switch happens; this cast needs the context to be a CMActivity.
			if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
				PluginDownloadDialog dialog = new PluginDownloadDialog("0101");
				dialog.show(((CMActivity)shelf.context)
						.getSupportFragmentManager(), "dialog");
				break;
			}
			if (ReaderPreferences.getSkinMode().equals("default")) {
				// day to night
				if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
					Logger.debug("LocalBookShelf", "no night package now");
					return;
				}
				ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");

				shelf.activity
						.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
				ReaderPreferences.setNightTheme(true);
				
			} else if (ReaderPreferences.getSkinMode().equalsIgnoreCase(
					"com.renvilia.reader.skin.night")) {
				// night to day
				SkinManager.loadSkin("");
				// The mode returns to default after loadSkin is given an empty name, mirroring the
				// day-to-night branch.
				ReaderPreferences.setSkinMode("default");
				shelf.activity
						.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
				ReaderPreferences.setNightTheme(false);
				
			}
			// Preferences are committed only on the switching path; the dialog path and the early
			// return skip this.
			ReaderPreferences.commit();
			break;
		default:
			break;
		}
		shelf.menuPopup = null;
	}
}
