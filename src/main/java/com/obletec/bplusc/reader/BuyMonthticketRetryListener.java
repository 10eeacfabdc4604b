/*
 * ResendListener that resubmits the ticket request when a retry is confirmed. It shows progress
 * and reuses the activity's refreshResultCode and ticketCode; a declined retry does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class BuyMonthticketRetryListener implements ResendListener {

	final BuyMonthticket activity;

	BuyMonthticketRetryListener(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void resendRequest(boolean isRetried) {
		if (isRetried) {
			activity.showProgress();
			activity.submitTicketRequest(activity.refreshResultCode, activity.ticketCode);
		}
	}
}
