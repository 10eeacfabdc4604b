/*
 * Calls WLanRegisterEnd.applyTheme when the skin-switch broadcast arrives, matching the action
 * without regard to case; other broadcasts are ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WLanRegisterEndSkinReceiver extends BroadcastReceiver {
	
	final WLanRegisterEnd activity;
	
	WLanRegisterEndSkinReceiver(WLanRegisterEnd activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
    		activity.applyTheme();
    	}
    }
}
