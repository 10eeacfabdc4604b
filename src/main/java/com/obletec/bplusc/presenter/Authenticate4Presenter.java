/*
 * Handles the "authenticate4" reply by sending message 16 to the handler, with the result code
 * parsed into arg1 and the cache path string itself, not a parsed object, in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Authenticate4Presenter extends AbsPresenter {
	
	public Authenticate4Presenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.what = 16;
		msg.arg1 = Integer.valueOf(resultCode);
		msg.obj = getCachePath();
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "authenticate4";
	}
}
