/*
 * Opens the SMS composer addressed to the fixed number in the smsto URI by starting an
 * ACTION_SENDTO intent from the activity; no message body is set.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PasswordRetrieveSmsListener implements View.OnClickListener {

	final MobileUserRetrievePassword activity;
	
	PasswordRetrieveSmsListener(MobileUserRetrievePassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Uri smsToUri = Uri.parse("smsto:100000000");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		activity.startActivity(intent);
	}
}
