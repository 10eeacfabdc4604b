/*
 * Click handler that submits the security answer through WLanSetMySecurity.submitAnswer.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class WLanSetMySecurityClickListener implements View.OnClickListener {

	final WLanSetMySecurity activity;
	
	WLanSetMySecurityClickListener(WLanSetMySecurity activity) {
		this.activity = activity; 
	}
	
	@Override
	public void onClick(View v) {
		activity.submitAnswer();
	}
}
