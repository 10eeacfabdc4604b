/*
 * Toggles night mode on a BrightnessAdjustView: each click flips its nightMode field and sets the
 * button text to match, without writing anything to preferences here.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class NightModeClickListener implements View.OnClickListener {

	final BrightnessAdjustView brightnessView;

	NightModeClickListener(BrightnessAdjustView brightnessView) {
		this.brightnessView = brightnessView;
	}

	public void onClick(View v) {
		 if (!brightnessView.nightMode){
			 brightnessView.setNightModeText(true);
			 brightnessView.nightMode = true;
		 }
		 else{
			 brightnessView.setNightModeText(false);
			 brightnessView.nightMode = false;
		 }
	}
}
