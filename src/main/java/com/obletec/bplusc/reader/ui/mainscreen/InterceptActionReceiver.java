package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Lets a child that scrolls sideways (a gallery, a paged bar, a web page) take the swipe from the
 * slide layout, and gives it back.
 */
class InterceptActionReceiver extends BroadcastReceiver {
	final SlideLayout layout;

	InterceptActionReceiver(SlideLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION".equals(action)) {
			layout.swipeEnabled = false;
		} else if ("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION".equals(action)) {
			layout.swipeEnabled = true;
		}
	}
}
