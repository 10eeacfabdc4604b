/*
 * Answers "getFascicleList" by adding loadCachedDocument() to the incoming Bundle under "doc" and
 * sending that Bundle as message 23's data, result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class FascicleListPresenter extends AbsPresenter {

	public FascicleListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		// The reply Bundle is written into directly, so it must not be null here.
		data.putSerializable("doc", loadCachedDocument());
		Message msg = new Message();
		msg.setData(data);
		msg.arg1 = Integer.valueOf(resultCode);
		msg.what = 23;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getFascicleList";
	}
}
