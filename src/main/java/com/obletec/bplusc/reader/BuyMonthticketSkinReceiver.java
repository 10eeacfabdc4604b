/*
 * Broadcast receiver tied to a BuyMonthticket activity. It calls applySkin only when the action
 * equals SKIN_SWITCH_BROADCAST, ignoring case; any other action, or a null action, is ignored.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BuyMonthticketSkinReceiver extends BroadcastReceiver {

	final BuyMonthticket activity;

	BuyMonthticketSkinReceiver(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//Apply the new skin when a skin switch is broadcast.
    	if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())) {
    		activity.applySkin();
    	}
	}
}
