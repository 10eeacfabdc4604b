/*
 * Broadcast receiver that asks its ChannelNavigationView to update its info text whenever an
 * "AUTHENTICATE_SUCCESS" action arrives, matched case-insensitively.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthSuccessReceiver extends BroadcastReceiver {
	final ChannelNavigationView navigationView;
	
	AuthSuccessReceiver(ChannelNavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("AUTHENTICATE_SUCCESS")) {
			navigationView.updateInfoText();
		}
	}
}
