/*
 * Broadcast receiver that reloads the activity's skinned UI resources when a skin-switch broadcast
 * arrives.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 皮肤切换广播接收器，用于接收皮肤切换广播并进行相应控件的切换
 */

class SkinSwitchReceiver extends BroadcastReceiver {
	final LocalFileActivity activity;
	SkinSwitchReceiver(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// The action is compared ignoring case, and actions other than SKIN_SWITCH_BROADCAST are
		// ignored.
		if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST")) {
			activity.updateUIResource();
		}
	}
}
