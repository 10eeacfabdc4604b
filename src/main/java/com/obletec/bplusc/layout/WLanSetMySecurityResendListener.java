/*
 * Submits the security answer again when ErrorDialog reports that a resend is due; a false report
 * is ignored.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

class WLanSetMySecurityResendListener implements ResendListener {

	final WLanSetMySecurity activity;
	
	WLanSetMySecurityResendListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			activity.submitAnswer();
		}
	}
}
