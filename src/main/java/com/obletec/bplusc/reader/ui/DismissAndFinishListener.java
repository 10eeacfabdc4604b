/*
 * Dialog button handler that dismisses the dialog and then finishes the share activity behind it.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {

	final ShareWeiboActivity activity;

	final ReaderAlertDialog dialog;

	DismissAndFinishListener(ShareWeiboActivity activity, ReaderAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
