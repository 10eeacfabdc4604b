/*
 * Answers "getReloadChapterInfo" with message 13 holding loadCachedDocument() in obj and the
 * result code in arg1; a null or non-numeric code throws before sending.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ReloadChapterInfoPresenter extends AbsPresenter {

	public ReloadChapterInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.obj = loadCachedDocument();
		msg.what = 13;
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getReloadChapterInfo";
	}
}
