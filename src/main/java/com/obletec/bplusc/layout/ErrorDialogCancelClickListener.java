/*
 * Handles the negative button of the dialog that ErrorDialog.showError builds; it only dismisses
 * that dialog and leaves ErrorDialog's shared flags and resend listener untouched.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ErrorDialogCancelClickListener implements View.OnClickListener {

	final ErrorDialog errorDialog;
	
	final ReaderAlertDialog dialog;
	
	ErrorDialogCancelClickListener(ErrorDialog errorDialog, ReaderAlertDialog dialog) {
		this.errorDialog = errorDialog;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
