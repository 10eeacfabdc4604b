/*
 * Answers "getCpSpecifiedRank" by sending message 35 to the handler, with the parsed result code
 * in arg1 and the object from loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CpSpecifiedRankPresenter extends AbsPresenter {

	public CpSpecifiedRankPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 35;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getCpSpecifiedRank";
	}
}
