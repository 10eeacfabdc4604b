/*
 * After the login flow, resends the skin list request through the activity's loader only when
 * isResend is true.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendListener;

class SkinLoginCallback implements ResendListener {
	final SkinManagementHandler handler;

	SkinLoginCallback(SkinManagementHandler handler) {
		this.handler = handler;
	}

	@Override
	public void resendRequest(boolean isResend) {
		if (isResend)
			handler.skinManagement.loader.sendRequest();
	}
}
