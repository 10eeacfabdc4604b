/*
 * Answers "getRankMetadata" by sending message 86 to the handler, the parsed result code in arg1
 * and whatever loadCachedDocument() returns in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RankMetadataPresenter extends AbsPresenter {

	public RankMetadataPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = loadCachedDocument();
		msg.what = 86;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getRankMetadata";
	}

}
