/*
 * Click handler that submits the entered user name through
 * NonMobileUserRetrievePassword.submitUserName; it holds only the activity reference.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class NonMobilePasswordRetrieveClickListener implements View.OnClickListener {

	final NonMobileUserRetrievePassword activity;
	
	NonMobilePasswordRetrieveClickListener(NonMobileUserRetrievePassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitUserName();
	}
}
