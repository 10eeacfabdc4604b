/*
 * Handler that forwards each message to ChapterProductInfo.handleSubscribeResult on the handler's
 * thread, with arg1 turned into a string (0 becomes "0"), what as the code, and the message's data
 * bundle.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ChapterProductContentHandler extends Handler {
	ChapterProductContentHandler(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.handleSubscribeResult(String.valueOf(msg.arg1), msg.what,
				msg.getData());
	}
}
