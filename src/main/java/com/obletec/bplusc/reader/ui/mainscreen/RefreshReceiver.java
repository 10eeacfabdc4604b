/*
 * Receives the page refresh broadcast that BookMainPage registers for and hands to BlockBuilder,
 * and answers it with a non-forced sendRequest.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final BookMainPage page;
	
	RefreshReceiver(BookMainPage page) {
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("bookmainpage.action.refresh".equals(intent.getAction())) {
			page.sendRequest();
		}
	}
}
