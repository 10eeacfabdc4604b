/*
 * Save handler for the brightness and night-mode dialog. It closes the dialog, copies the helper's
 * current choices into displayMode and readerModeEnabled, and saves both to ReaderPreferences.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DialogSaveListener implements View.OnClickListener {
	final SettingCustomer activity;
	final ReaderAlertDialog dialog;

	DialogSaveListener(SettingCustomer customer, ReaderAlertDialog alertDialog) {
		activity = customer;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Updating the activity fields means a later cancel restores these new values, not the
		// older ones.
		activity.displayMode = activity.dialogHelper.getBrightness();
		activity.readerModeEnabled = activity.dialogHelper.isNightMode();
		ReaderPreferences.setNight(activity.displayMode);
		ReaderPreferences.setReaderMode(activity.readerModeEnabled);
		ReaderPreferences.commit();
	}
}
