/*
 * Answers "getToken" with message 18, result code in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class TokenPresenter extends AbsPresenter {
	public TokenPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.what = 18;
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = loadCachedDocument();
		// handleMessage runs the handler's code at once on the calling thread instead of queueing
		// the message on its looper.
		handler.handleMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getToken";
	}
}
