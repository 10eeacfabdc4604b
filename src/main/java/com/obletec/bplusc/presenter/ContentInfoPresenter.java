/*
 * Answers "getContentInfo" by sending message 76 with the result code in arg1 and
 * loadCachedDocument() in obj; parseInt throws NumberFormatException on a code that is not a
 * number.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ContentInfoPresenter extends AbsPresenter {
	
	public ContentInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 76;
		handler.sendMessage(msg);
	}
		
	@Override
	protected String getRequestName() {
		return "getContentInfo";
	}
}
