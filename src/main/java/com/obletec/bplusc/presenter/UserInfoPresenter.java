/*
 * Answers "getUserInfo" with message 17, result code in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UserInfoPresenter extends AbsPresenter {

	public UserInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.what = 17;
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = loadCachedDocument();
		// Calling handleMessage runs the handler synchronously on this thread rather than posting
		// to its queue.
		handler.handleMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getUserInfo";
	}
}
