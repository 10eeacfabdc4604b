/*
 * Opens the SettingCustomer's dialog with id 4, then dismisses the dialog whose button was
 * clicked.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ShowErrorDialogListener implements View.OnClickListener {
	final SettingCustomer activity;
	final ReaderAlertDialog dialog;

	ShowErrorDialogListener(SettingCustomer customer, ReaderAlertDialog alertDialog) {
		activity = customer;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(4);
		dialog.dismiss();
	}
}
