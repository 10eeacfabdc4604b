/*
 * Cancel button of the reserve confirmation dialog built by SaleClickListener; it only dismisses
 * the dialog and leaves the product screen's state unchanged.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ReserveCancelClickListener implements View.OnClickListener {
	ReserveCancelClickListener(SaleClickListener activity,
			ReaderAlertDialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	final SaleClickListener activity;

	final ReaderAlertDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
