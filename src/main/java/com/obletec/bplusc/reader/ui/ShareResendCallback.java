/*
 * Resend hook for the share error dialog: when the user chooses to resend, it calls submitShare on
 * the share activity again, and otherwise it does nothing.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.ResendListener;

class ShareResendCallback implements ResendListener {

	final ShareResultHandler resultHandler;

	ShareResendCallback(ShareResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void resendRequest(boolean resend) {
		if (resend) {
			resultHandler.activity.submitShare();
		}
	}
}
