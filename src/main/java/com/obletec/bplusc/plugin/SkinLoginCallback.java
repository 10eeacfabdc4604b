package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendListener;

/**
 * Re-sends the skin list request only when the dialog reports true.
 */
class SkinLoginCallback implements ResendListener {
	final SkinManagementHandler handler;

	SkinLoginCallback(SkinManagementHandler skinmanagementhandler) {
		handler = skinmanagementhandler;
	}

	@Override
	public void resendRequest(boolean flag) {
		if (flag)
			handler.skinManagement.loader.sendRequest();
	}
}
