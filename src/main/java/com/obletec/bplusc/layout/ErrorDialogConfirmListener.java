/*
 * Handles the confirm button of ErrorDialog's offline error dialog: it closes the dialog, clears
 * alertShowing and starts re-authentication, whose result reaches ErrorDialogHandler.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class ErrorDialogConfirmListener implements View.OnClickListener {

	final ErrorDialog errorDialog;
	
	ErrorDialogConfirmListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void onClick(View v) {
		ErrorDialog.alertDialog.dismiss();
        ErrorDialog.alertShowing = false;
        errorDialog.showReauthenticateDialog(ErrorDialog.context);
	}
}
