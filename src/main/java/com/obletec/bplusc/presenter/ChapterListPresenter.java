/*
 * Answers "getChapterList" with message 67, holding the parsed result code in arg1 and the object
 * from loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ChapterListPresenter extends AbsPresenter {

	public ChapterListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 67;
		// With no handler the message is built and then dropped, so the reply goes unseen.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	protected String getRequestName() {
		return "getChapterList";
	}
}
