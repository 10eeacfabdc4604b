/*
 * Cancel callback of ErrorDialog's offline error dialog. It clears alertShowing before dismissing,
 * then tells the stored resend listener, if there is one, that the request will not be resent.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancelable;

class ErrorDialogDisconnectCancelListener implements Cancelable {

	final ErrorDialog errorDialog;
	
	ErrorDialogDisconnectCancelListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void cancel() {
		Logger.info("dev", "ErrorDialog showDisconnectDialog Cancel Action");
        ErrorDialog.alertShowing = false;
        ErrorDialog.alertDialog.dismiss();
        if (ErrorDialog.resendCallback != null) {
        	ErrorDialog.resendCallback.resendRequest(false);
        }
	}
}
