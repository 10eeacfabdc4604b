/*
 * ResendListener for the answer submission handed to ErrorDialog; true submits the answer again,
 * while false is ignored, so the request is left as failed.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

class PasswordSecurityValidateResendListener implements ResendListener {

	final PasswordSecurityQuestionValidate activity;
	
	PasswordSecurityValidateResendListener(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			activity.submitAnswer();
		}
	}
}
