/*
 * Refreshes FascicleList's skin resources when a broadcast with action SKIN_SWITCH_BROADCAST
 * arrives; any other action is ignored.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver extends BroadcastReceiver {
	
	final FascicleList owner;

	SkinSwitchReceiver(FascicleList list) {
		owner = list;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("SKIN_SWITCH_BROADCAST".equals(intent.getAction())) {
			owner.updateUIResource();
		}
	}
}
