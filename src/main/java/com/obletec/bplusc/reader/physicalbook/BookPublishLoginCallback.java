package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class BookPublishLoginCallback implements ResendListener{
	final BookPublishHandler handler;
	
	BookPublishLoginCallback(BookPublishHandler handler) {
		this.handler = handler;
	}
	
	@Override
    public void resendRequest(boolean success) {
        // On login success requested is reset before reload; on failure the screen closes.
        if (success) {
        	this.handler.activity.requested = false;
        	this.handler.activity.requestBookDesc();
        } else {
        	this.handler.activity.finish();
        }
	}
}
