/*
 * Dismisses the forced-update dialog and finishes the UpgradeDialog activity. It does not call
 * setResult, unlike the other exit listeners.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class CloseDialogListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	CloseDialogListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
