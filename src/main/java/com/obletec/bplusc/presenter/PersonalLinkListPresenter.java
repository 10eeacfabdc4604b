/*
 * Answers "getPersonalLinkList" by sending message 27 with the parsed result code in arg1 and
 * loadCachedDocument() in obj; parseInt throws on a code that is not a number.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PersonalLinkListPresenter extends AbsPresenter {

	public PersonalLinkListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 27;
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getPersonalLinkList";
	}
}
