/*
 * Routes channel selections: my-space and recently-read go through LoginManager.requireLogin with
 * a LoginGuardedChannelTask, and every other channel calls switchTab at once with null tabs.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginManager;

class LoginGuardedChannelListener implements OnTabSelectedListener {
	final MainScreen mainScreen;

	LoginGuardedChannelListener(MainScreen mainscreen) {
		mainScreen = mainscreen;
	}

	@Override
	public void onTabSelected(String channel) {
		if ("CHANNEL_TAG_MYSPACE".equals(channel) || "CHANNEL_TAG_RECENTREAD".equals(channel)) {
			// 这些频道需登录后才能进入
			LoginManager.requireLogin(MainScreen.instance,
					new LoginGuardedChannelTask(this, channel));
		} else {
			mainScreen.switchTab(channel, null, null);
		}
	}
}
