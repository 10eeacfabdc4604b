/*
 * Click handler for a ReaderAlertDialog button that closes the dialog and marks the activity's
 * ticket as refreshed.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class BuyMonthticketDismissListener implements View.OnClickListener {

	final ReaderAlertDialog dialog;
	final BuyMonthticket activity;

	BuyMonthticketDismissListener(BuyMonthticket activity,
			ReaderAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// With this flag set, BuyMonthticketNetworkTask later sends request 1 with a null code
		// instead of request 2 with ticketCode.
		activity.ticketRefreshed = true;
	}

}
