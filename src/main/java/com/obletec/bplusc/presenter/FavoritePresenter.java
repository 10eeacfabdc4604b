/*
 * Answers "getFavorite" with message 92 carrying loadCachedDocument() in obj and the parsed result
 * code in arg1; a non-numeric code throws before sending.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class FavoritePresenter extends AbsPresenter {
	public FavoritePresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.obj = loadCachedDocument();
		msg.what = 92;
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "getFavorite";
	}
}
