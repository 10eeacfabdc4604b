/*
 * Routes every message on this handler to ChapterProductInfo.handleRequestStatus, with the status
 * as a string: message 94 reads it from arg2 and all others from arg1, e.g. arg1 0 becomes "0".
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ChapterProductResponseHandler extends Handler {

	final ChapterProductInfo productInfo;
	
	ChapterProductResponseHandler(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 94) {
			productInfo.handleRequestStatus(String.valueOf(msg.arg2), msg.what,
					msg.obj);
		} else
			productInfo.handleRequestStatus(String.valueOf(msg.arg1), msg.what,
					msg.obj);
	}
}
