/*
 * Answers the "getChapterInfo" request with message 2 whose arg1 is the parsed result code and
 * whose obj depends on that code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.OrderInfoParser;

public class ChapterInfoPresenter extends AbsPresenter {

	public ChapterInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.parseInt(resultCode);
		// Code 2016 puts an OrderInfoParser result built from the cache path into obj; every other
		// code, failures included, gets loadCachedDocument() instead.
		if (msg.arg1 == 2016) {
			msg.obj = OrderInfoParser
					.parseOrderInfo(getCachePath());
		} else {
			msg.obj = loadCachedDocument();
		}
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public String getRequestName() {
		return "getChapterInfo";
	}
}
