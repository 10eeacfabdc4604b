/*
 * LoginCallback whose execute sends the ticket request. When offline it only shows a long
 * network-error toast. When the activity has no ticketCode it does nothing. Otherwise it shows
 * progress and submits request 1 or 2.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class BuyMonthticketNetworkTask extends LoginCallback {

	final BuyMonthticket activity;

	BuyMonthticketNetworkTask(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		if (!NetworkStateManager.getInstance(activity).isConnected()) {
			Toast.makeText(activity,
					activity.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
		} else if (activity.ticketCode != null) {
			activity.showProgress();
			// ticketRefreshed is set by BuyMonthticketDismissListener. When it is set, type 1 goes
			// out with a null code; otherwise type 2 carries ticketCode.
			if (activity.ticketRefreshed) {
				activity.submitTicketRequest(1, null);
			} else {
				activity.submitTicketRequest(2,
						activity.ticketCode);
			}
		}
	}
}
