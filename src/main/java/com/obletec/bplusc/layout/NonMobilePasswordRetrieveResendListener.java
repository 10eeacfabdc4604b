/*
 * ResendListener given to ErrorDialog for the user-name submission; on true it submits the user
 * name again, and on false it does nothing, so the request stays failed.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

class NonMobilePasswordRetrieveResendListener implements ResendListener {

	final NonMobileUserRetrievePassword activity;
	
	NonMobilePasswordRetrieveResendListener(NonMobileUserRetrievePassword activity) {
		this.activity  = activity;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			activity.submitUserName();
		}
	}
}
