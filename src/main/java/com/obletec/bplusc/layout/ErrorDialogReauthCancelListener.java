/*
 * Cancel callback attached to the re-authentication progress dialog; it only clears
 * ErrorDialog.progressShowing and stops nothing else, leaving the dialog reference for
 * ErrorDialogHandler to dismiss.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancelable;

class ErrorDialogReauthCancelListener implements Cancelable {

	final ErrorDialog errorDialog;
	
	ErrorDialogReauthCancelListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void cancel() {
		Logger.info("dev", "ErrorDialog showReauthenticateDialog Cancel Action");
        ErrorDialog.progressShowing = false;
	}
}
