/*
 * Answers "getDescriptions" by sending message 29 with the result code in arg1 and
 * loadCachedDocument() in obj; Integer.valueOf throws on a null or non-numeric code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DescriptionsPresenter extends AbsPresenter {

	public DescriptionsPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 29;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getDescriptions";
	}
}
