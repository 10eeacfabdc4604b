/*
 * Sends the getBookOrder request and posts message 30 to the Handler, with the reply code in arg1
 * and the cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetBookOrderPresenter extends AbsPresenter {
	
	public GetBookOrderPresenter(Context context, Handler handler) {
		super(context,handler);
	}

	@Override
	protected String getRequestName() {
		return "getBookOrder";
	}

	@Override
	public void onResponse(String respCode, Bundle bundle) {
		Message msg =new Message();
		msg.arg1=Integer.parseInt(respCode);
		// This is null if the reply file is absent or unparsable.
		msg.obj=loadCachedDocument();
		msg.what = 30;
		handler.sendMessage(msg);
	}
}
