/*
 * Error-dialog resend hook. Only on success, and only for message 21, it re-runs the listen-book
 * channel check and sends a new request for the page.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.ResendListener;

class ResendRequestCallback implements ResendListener {
	final MainPageHandler handler;
	final int messageWhat;
	
	ResendRequestCallback(MainPageHandler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}
	
	@Override
	public void resendRequest(boolean isSuccess) {
		if (isSuccess) {
			if (messageWhat == 21) {
				handler.page.checkListenBookChannel();
				handler.page.sendRequest();
			}
		}
	}
}
