/*
 * Answers "getVerifications" by logging the result code, then sending the parsed code in arg1 and
 * the reply Bundle itself, unparsed, in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

public class VerificationsPresenter extends AbsPresenter {
	public VerificationsPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Logger.error("VerificationsPresenter", "resultCode is " +resultCode); 
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = data;
		// what keeps its default of 0 because it is never assigned.
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getVerifications";
	}
}
