/*
 * Click handler for the dialog's pay button. It dismisses the dialog, then starts BSView for a
 * result with request code 0, passing payment link type 4 and BuyMonthticket.logTag as extras.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.web.BSView;

class BuyMonthticketPayListener implements View.OnClickListener {

	final ReaderAlertDialog dialog;
	final BuyMonthticket activity;

	BuyMonthticketPayListener(BuyMonthticket activity,
			ReaderAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(activity, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CONTINUE_SHARE_TAG",
				BuyMonthticket.logTag);
		activity.startActivityForResult(intent, 0);
	}

}
