/*
 * Answers "getUserNotifyCount" with the result code in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UserNotifyCountPresenter extends AbsPresenter {

	public UserNotifyCountPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = loadCachedDocument();
		// what is never assigned, so the handler receives this message with what equal to 0.
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getUserNotifyCount";
	}
}
