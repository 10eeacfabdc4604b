/*
 * Answers "getClientWelcomeInfo3" by sending message 22 to the handler, arg1 holding the result
 * code and obj whatever loadCachedDocument() returns; a non-numeric code makes parseInt throw
 * before anything is sent.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ClientWelcomeInfo3Presenter extends AbsPresenter {

	public ClientWelcomeInfo3Presenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 22;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getClientWelcomeInfo3";
	}
}
