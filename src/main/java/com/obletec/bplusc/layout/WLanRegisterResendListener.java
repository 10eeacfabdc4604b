/*
 * Resend hook for the verification-code request: on true it clears the typed code and requests a
 * new code image through the handler's register screen, and on false it does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

class WLanRegisterResendListener implements ResendListener {

	final WLanRegisterHandler handler;
	
	WLanRegisterResendListener(WLanRegisterHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			handler.register.verificationCodeEditText.setText("");
			handler.register.requestVerificationCode();
		}
	}
}
