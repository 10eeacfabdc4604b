/*
 * Resubmits the password when ErrorDialog reports that a resend is due; a false report does
 * nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

class SetPasswordResendListener implements ResendListener {

	final SetPassword activity;
	
	SetPasswordResendListener(SetPassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			activity.submitPassword();
		}
	}
}
