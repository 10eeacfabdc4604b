/*
 * Cancel button of error dialogs 3 and 4. It removes managed dialog 2 and deletes any partial
 * download. It then resets storage, reports RESULT_CANCEL and closes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissCancelListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	DismissCancelListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		activity.removeDialog(2);
		// downloadFilePath is filled only by DownloadProgressReceiver. It stays null when no
		// progress broadcast has arrived, so nothing is deleted.
		if (activity.downloadFilePath != null && !"".equals(activity.downloadFilePath))
			HttpUtils.deleteFile(activity.downloadFilePath);
		activity.resetStorageType();
		activity.setResult(UpgradeDialog.RESULT_CANCEL);
		dialog.dismiss();
		activity.finish();
	}
}
