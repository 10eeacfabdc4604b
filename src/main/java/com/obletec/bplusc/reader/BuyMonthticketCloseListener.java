/*
 * Click handler that closes the month-ticket purchase screen by finishing its BuyMonthticket
 * activity.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class BuyMonthticketCloseListener implements View.OnClickListener {

	final BuyMonthticket activity;

	BuyMonthticketCloseListener(BuyMonthticket activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
