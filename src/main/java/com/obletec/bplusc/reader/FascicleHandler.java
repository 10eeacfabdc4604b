/*
 * Forwards each message to FascicleList.handleResponse, passing arg1 as a string code, along with
 * what and the message's data bundle.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class FascicleHandler extends Handler {

	final FascicleList owner;

	FascicleHandler(FascicleList list) {
		owner = list;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
			
		owner.handleResponse(String.valueOf(msg.arg1),
				msg.what,
				msg.getData());
	}
}
