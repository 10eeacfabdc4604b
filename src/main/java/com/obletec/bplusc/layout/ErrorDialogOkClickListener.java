/*
 * Handles the positive button of the dialog built by ErrorDialog.showError; like the negative one,
 * it only dismisses the dialog and starts no login or resend.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ErrorDialogOkClickListener implements View.OnClickListener {

	final ErrorDialog errorDialog;
	
	final ReaderAlertDialog dialog;
	
	ErrorDialogOkClickListener(ErrorDialog errorDialog, ReaderAlertDialog dialog) {
		this.errorDialog = errorDialog;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
