/*
 * Restyles the SetPassword views when the skin-switch broadcast arrives; the action must match
 * exactly, case included, and other actions are ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SetPasswordSkinReceiver extends BroadcastReceiver {

	final SetPassword activity;
	
	SetPasswordSkinReceiver(SetPassword activity) {
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		if("SKIN_SWITCH_BROADCAST".equals(intent.getAction())){
			activity.applyViewStyles();
        }
    }
}
