/*
 * Cancel button of SaleReserveClickListener's confirmation dialog; it only dismisses the dialog,
 * so no subscribe request is sent.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class SaleReserveCancelClickListener implements View.OnClickListener {
	SaleReserveCancelClickListener(SaleReserveClickListener activity,
			ReaderAlertDialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	final SaleReserveClickListener activity;

	final ReaderAlertDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
