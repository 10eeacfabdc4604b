/*
 * Resend listener that HotSearchHandler gives to the error dialog: a retry reloads data from the
 * cache through sendRequest, and a refusal only hides the loading hint.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.login.ResendListener;

class RetryCallback implements ResendListener { 
	final HotSearchHandler handler;
	
	RetryCallback(HotSearchHandler searchHandler) {
		this.handler = searchHandler;
	}
	
	public void resendRequest(boolean retry) { 
		if (retry) {
			handler.block.sendRequest();
		} else {
			handler.block.hideLoadingHint();
		}
	}
}
