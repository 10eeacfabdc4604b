/*
 * Gets the login result from ErrorDialog along with the failed request code. Success with code 32
 * calls requestLogistics again; failure, or any other code, does nothing and leaves the screen
 * open.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class LogisticsInfoLoginCallback implements ResendListener {
	final LogisticsInfoHandler handler;
	final int requestCode;
	
	LogisticsInfoLoginCallback(LogisticsInfoHandler handler, int requestCode) {
		this.handler = handler;
		this.requestCode = requestCode;
	}
	
	@Override
    public void resendRequest(boolean success)
    {
        if (success) {
        	if (this.requestCode == 32) {
        		this.handler.activity.requestLogistics();
        	}
        }
	}
}
