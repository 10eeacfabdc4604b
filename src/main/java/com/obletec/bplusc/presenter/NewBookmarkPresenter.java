/*
 * Answers "getNewBookmark" with message 37, the parsed result code in arg1 and
 * loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class NewBookmarkPresenter extends AbsPresenter {

	public NewBookmarkPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);
		msg.what = 37;
		msg.obj = loadCachedDocument();
		// Without a handler the message is built and discarded, so nothing is delivered.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	protected String getRequestName() {
		return "getNewBookmark";
	}
}
