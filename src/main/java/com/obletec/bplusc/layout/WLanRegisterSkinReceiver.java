/*
 * Reapplies the register screen's skin on the skin-switch broadcast, matched without regard to
 * case; any other action is ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WLanRegisterSkinReceiver extends BroadcastReceiver {
	
	final WLanRegister register;
	
	WLanRegisterSkinReceiver(WLanRegister register) {
		this.register = register;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
    		register.applySkin();
    	}
    }
}
