/*
 * Recolours MobileUserRetrievePassword through applyThemeColors when a skin-switch broadcast
 * arrives; the action match ignores case, and other actions are ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PasswordRetrieveSkinReceiver extends BroadcastReceiver {

	final MobileUserRetrievePassword activity;
	
	PasswordRetrieveSkinReceiver(MobileUserRetrievePassword activity) {
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
			activity.applyThemeColors();
        }
    }
}
