/*
 * Answers "getPresentBookInfo" by sending message 73 with the parsed result code in arg1 and
 * loadCachedDocument() in obj; a non-numeric code throws before sending.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PresentBookInfoPresenter extends AbsPresenter {
	
	public PresentBookInfoPresenter(Context context, Handler handler) {
		super(context, handler);

	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 73;
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getPresentBookInfo";
	}
}
