/*
 * Re-applies the book publish screen's theme through applyTheme when a broadcast with action
 * SKIN_SWITCH_BROADCAST arrives; any other action is ignored.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookPublishSkinReceiver extends BroadcastReceiver{
	final BookPublish activity;
	BookPublishSkinReceiver(BookPublish activity) {
		this.activity = activity;
	}	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if ("SKIN_SWITCH_BROADCAST".equals(action)) {
            this.activity.applyTheme();
        }
	}
}
