/*
 * Restyles the security-question page when the skin-switch broadcast is received; the action
 * comparison ignores case, and other broadcasts are ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PasswordSecurityValidateSkinReceiver extends BroadcastReceiver {

	final PasswordSecurityQuestionValidate activity;
	
	PasswordSecurityValidateSkinReceiver(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
			activity.applyViewStyles();
        }
    }
}
