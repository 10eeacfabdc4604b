/*
 * After the login flow, resends the detail screen's request through its presenter only when
 * isResend is true.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendListener;

class PluginInfoLoginCallback implements ResendListener {

	final PluginInfoHandler handler;
	
	PluginInfoLoginCallback(PluginInfoHandler infoHandler) {
		handler = infoHandler;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if (isResend) {
			handler.pluginInfo.pluginPresenter.sendRequest();
		}
	}

}
