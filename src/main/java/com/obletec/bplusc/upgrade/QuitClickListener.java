/*
 * Quit button of the update prompt. It reports RESULT_CANCEL, dismisses the dialog and finishes
 * the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class QuitClickListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	QuitClickListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(UpgradeDialog.RESULT_CANCEL);
		dialog.dismiss();
		activity.finish();
	}
}
