/*
 * Answers "getRecommendMsgList" with message 44 holding loadCachedDocument() in obj and the result
 * code in arg1; Integer.valueOf throws on a null or non-numeric code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RecommendMsgListPresenter extends AbsPresenter {
	
	public RecommendMsgListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.obj = loadCachedDocument();
		msg.what = 44;
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}
	
	@Override
	protected String getRequestName() {
		return "getRecommendMsgList";
	}
}
