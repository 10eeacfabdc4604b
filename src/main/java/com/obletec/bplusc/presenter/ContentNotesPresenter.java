/*
 * Answers "getContentNotes" with message 91 carrying loadCachedDocument() in obj and the result
 * code in arg1; Integer.valueOf throws first if the code is null or not numeric.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ContentNotesPresenter extends AbsPresenter {

	public ContentNotesPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.obj = loadCachedDocument();
		msg.what = 91;
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getContentNotes";
	}
}
