/*
 * Listens for the skin switch broadcast and re-applies the activity's background when it arrives;
 * the action is matched ignoring case, and any other action is ignored.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;



class SkinSwitchReceiver extends BroadcastReceiver {
	
	final PhysicalBookAbstract activity;
	
	SkinSwitchReceiver(PhysicalBookAbstract physicalBookAbstract) {
		super();
		this.activity = physicalBookAbstract;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
	    if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())) {
	        activity.applyBackground();
	    }
    }

}
