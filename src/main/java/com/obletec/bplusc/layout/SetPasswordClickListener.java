/*
 * Click handler that hands the password submission to SetPassword.submitPassword.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class SetPasswordClickListener implements View.OnClickListener {

	final SetPassword activity;
	
	SetPasswordClickListener(SetPassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitPassword();
	}
}
