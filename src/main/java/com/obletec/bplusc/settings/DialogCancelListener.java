/*
 * Cancel handler for the brightness and night-mode dialog. It closes the dialog and resets the
 * helper's controls to the activity's saved displayMode and readerModeEnabled, which discards any
 * unsaved changes.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DialogCancelListener implements View.OnClickListener {
	final SettingCustomer activity;
	final ReaderAlertDialog dialog;

	DialogCancelListener(SettingCustomer customer, ReaderAlertDialog alertDialog) {
		activity = customer;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.dialogHelper.setBrightnessProgress(activity.displayMode);
		activity.dialogHelper.setNightModeText(activity.readerModeEnabled);
	}
}
