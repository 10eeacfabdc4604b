/*
 * After the error dialog's login flow, resends the font list request through the activity's
 * presenter, but only when isResend is true.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendListener;

class FontLoginCallback implements ResendListener {

	final FontManagementHandler handler;
	
	FontLoginCallback(FontManagementHandler dialogHandler) {
		handler = dialogHandler;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			handler.fontManagement.pluginPresenter.sendRequest();
		}
	}

}
