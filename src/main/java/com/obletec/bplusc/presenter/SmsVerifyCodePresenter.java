/*
 * Answers "getSMSVerifyCode" by sending message 33 with only the result code in arg1; unlike most
 * presenters here, no cached document is loaded or attached.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SmsVerifyCodePresenter extends AbsPresenter {
	public SmsVerifyCodePresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);
		msg.what = 33;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getSMSVerifyCode";
	}
}
