/*
 * Finishes the WLanSetMySecurity activity when the bound view is clicked.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class WLanSetMySecurityFinishListener implements View.OnClickListener {

	final WLanSetMySecurity activity;
	
	WLanSetMySecurityFinishListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
