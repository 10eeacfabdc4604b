/*
 * Refreshes ChapterProductInfo's views on a SKIN_SWITCH_BROADCAST intent; because the constant is
 * compared first, an intent without an action is simply ignored.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChapterProductSkinReceiver extends BroadcastReceiver {

	final ChapterProductInfo productInfo;
	
	ChapterProductSkinReceiver(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("SKIN_SWITCH_BROADCAST".equals(intent.getAction())) {
			productInfo.refreshViews();
		}
	}
}
