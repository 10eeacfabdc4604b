/*
 * Listens for the skin-switch broadcast and reapplies the font screen's title skin and item
 * backgrounds, in that order; other actions are ignored.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver extends BroadcastReceiver {

	final FontManagement fontManagement;

	SkinSwitchReceiver(FontManagement fontMgnt) {
		super();
		fontManagement = fontMgnt;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action)) {
			fontManagement.applyTitleSkin();
			fontManagement.applyItemBackgrounds();
		}
	}

}
