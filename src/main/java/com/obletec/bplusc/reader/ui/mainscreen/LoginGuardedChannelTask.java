/*
 * Login callback that switches the main screen to the channel tag captured when it was built,
 * reaching the screen through its listener.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginCallback;

class LoginGuardedChannelTask extends LoginCallback {
	final LoginGuardedChannelListener tabListener;
	final String channelTag;

	LoginGuardedChannelTask(LoginGuardedChannelListener listener,
			String channelTag) {
		tabListener = listener;
		this.channelTag = channelTag;
	}

	@Override
	public void execute() {
		tabListener.mainScreen.switchTab(channelTag, null, null);
	}
}
