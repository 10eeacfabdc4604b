/*
 * Dialog button handler that only dismisses the dialog and leaves the share activity open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final ShareWeiboActivity activity;

	final ReaderAlertDialog dialog;

	DismissDialogListener(ShareWeiboActivity activity, ReaderAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
