/*
 * Fullscreen toggle for CMMediaController. It reads the player's screen mode, stores the opposite
 * mode, swaps the button icon to match, and then asks the player to enter or leave full screen.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.renvilia.reader.qljx.R;

class ScreenModeClickListener implements View.OnClickListener {

	final CMMediaController controller;

	ScreenModeClickListener(CMMediaController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		if (controller.playerControl.getScreenMode() == VideoScreenMode.FULL) {
			controller.playerControl.setScreenMode(VideoScreenMode.SMALL);
			controller.fullscreenButton.setBackgroundResource(R.drawable.ic_media_full);
			controller.playerControl.exitFullScreenMode();
		} else {
			controller.playerControl.setScreenMode(VideoScreenMode.FULL);
	    	controller.fullscreenButton.setBackgroundResource(R.drawable.ic_media_notfull);
	    	controller.playerControl.enterFullScreenMode();
		}
	}
}
