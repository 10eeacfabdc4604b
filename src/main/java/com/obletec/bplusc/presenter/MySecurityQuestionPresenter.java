/*
 * Answers "getMySecurityQuestion" with message 80 holding the result code in arg1 and
 * loadCachedDocument() in obj; Integer.valueOf throws on a null or non-numeric code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MySecurityQuestionPresenter extends AbsPresenter {

	public MySecurityQuestionPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.what = 80;
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = loadCachedDocument();
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getMySecurityQuestion";
	}
}
