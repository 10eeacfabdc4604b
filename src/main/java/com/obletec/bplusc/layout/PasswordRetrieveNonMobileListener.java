/*
 * Opens NonMobileUserRetrievePassword from the mobile retrieval screen; the Intent takes the
 * static MobileUserRetrievePassword.instance as its context, while the held activity starts it.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

class PasswordRetrieveNonMobileListener implements View.OnClickListener {

	final MobileUserRetrievePassword activity;
	
	PasswordRetrieveNonMobileListener(MobileUserRetrievePassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MobileUserRetrievePassword.instance, NonMobileUserRetrievePassword.class);
		activity.startActivity(intent);
	}
}
