/*
 * Answers "getLink" by sending message 28 to the handler, holding the parsed result code in arg1
 * and whatever loadCachedDocument() returns in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class LinkPresenter extends AbsPresenter {

	public LinkPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 28;
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getLink";
	}
}
