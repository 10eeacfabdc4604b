/*
 * Handles the reply to subscribeCatalog by queuing only the parsed result code, with what = 11 and
 * no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SubscribeCatalogPresenter extends AbsPresenter {

	public SubscribeCatalogPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String data, Bundle addedData) {
		Message msg = new Message();
		msg.what = 11;
		// Integer.valueOf throws on null or non-numeric data, and no message is queued.
		msg.arg1 = Integer.valueOf(data);
		handler.sendMessage(msg);
	}

	@Override
	protected String getRequestName() {
		return "subscribeCatalog";
	}
	
}
