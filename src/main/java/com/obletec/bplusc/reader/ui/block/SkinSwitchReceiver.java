/*
 * On a broadcast whose action equals SKIN_SWITCH_BROADCAST, ignoring case, it refreshes the search
 * screen. In order, it updates the block view, the result list, the more-row text and the count
 * text.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver extends BroadcastReceiver {
	private final PhySearchResult activity;
	SkinSwitchReceiver(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		if ("SKIN_SWITCH_BROADCAST"
				.equalsIgnoreCase(intent.getAction())) {
			activity.updateBlockView();
			activity.setupResultList();
			activity.updateMoreText();
			activity.updateCountText();
		}
	}
}
