/*
 * Click handler that calls LoginManager.requireLogin, handing over the activity's loginCallback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class BuyMonthticketLoginListener implements View.OnClickListener {

	final BuyMonthticket activity;

	BuyMonthticketLoginListener(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		LoginManager.requireLogin(activity, activity.loginCallback);
	}

}
