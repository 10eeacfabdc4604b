/*
 * Passes each message's arg1, as a string, to SetPassword.handleStatus; what and obj are not read.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class SetPasswordHandler extends Handler {

	final SetPassword activity;
	
	SetPasswordHandler(SetPassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.handleStatus(String.valueOf(msg.arg1));
		super.handleMessage(msg);
	}
}
