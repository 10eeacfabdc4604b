/*
 * Answers "getContentBookmark" with message 68: the object from loadCachedDocument() in obj and
 * the parsed result code in arg1; a null or non-numeric code throws instead of sending.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ContentBookmarkPresenter extends AbsPresenter {

	public ContentBookmarkPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.obj = loadCachedDocument();
		msg.what = 68;
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getContentBookmark";
	}
	
}
