/*
 * Answers "getPhysicalBookDesc" by sending message 41 to the handler, the parsed result code in
 * arg1 and the object from loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PhysicalBookDescPresenter extends AbsPresenter {

	public PhysicalBookDescPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 41;
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getPhysicalBookDesc";
	}
}
