/*
 * Cancel handler for the share dialog: it only dismisses the dialog and does nothing else.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ShareResultHandler handler;

	final ReaderAlertDialog dialog;

	CancelClickListener(ShareResultHandler handler, ReaderAlertDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
