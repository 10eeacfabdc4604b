package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps MainScreenLayout.viewMode in step with the slide layout: 1 while the channel panel shows,
 * 2 while the content does.
 */
class ViewModeReceiver extends BroadcastReceiver {
	final MainScreenLayout layout;

	ViewModeReceiver(MainScreenLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH".equalsIgnoreCase(action)) {
			layout.viewMode = 1;
		} else if ("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY".equalsIgnoreCase(action)) {
			layout.viewMode = 2;
		}
	}
}
