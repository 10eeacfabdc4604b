/*
 * "Update now" button of the prompt built in showUpdateDialogOnce. It starts the download, closes
 * the local login session when a LocalLoginUtil instance exists, and dismisses the prompt while
 * the activity stays open.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class UpdateNowListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	UpdateNowListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		activity.startDownload();
		if (LocalLoginUtil.getInstance(activity) != null) {
			LocalLoginUtil.getInstance(activity).closeLoginSession();
		}
		dialog.dismiss();
	}
}
