/*
 * Handler that passes each message to BuyMonthticket.handleResult, with arg1 turned into a string,
 * what unchanged and obj cast to XmlDocument.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class BuyMonthticketHandler extends Handler {

	final BuyMonthticket activity;

	BuyMonthticketHandler(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
         activity.handleResult(String.valueOf(msg.arg1), msg.what, (XmlDocument) msg.obj);
	}
}
