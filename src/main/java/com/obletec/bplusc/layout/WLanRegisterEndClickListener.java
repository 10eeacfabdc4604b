/*
 * Closes the WLanRegisterEnd activity when the bound view is clicked.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class WLanRegisterEndClickListener implements View.OnClickListener {

	final WLanRegisterEnd activity;
	
	WLanRegisterEndClickListener(WLanRegisterEnd activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
