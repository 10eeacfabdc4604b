/*
 * Retry button of error dialogs 3 and 4. It removes dialog 2 and whichever error dialog
 * errorDialogCode names, then restarts the download and dismisses this dialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class RetryDownloadListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	RetryDownloadListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		activity.removeDialog(2);
		// Removing a managed dialog makes the next showDialog call rebuild it through
		// onCreateDialog. errorDialogCode was set when dialog 3 or 4 was built.
		if (activity.errorDialogCode == 3)
			activity.removeDialog(3);
		else if (activity.errorDialogCode == 4)
			activity.removeDialog(4);
		activity.startDownload();
		dialog.dismiss();
	}
}
