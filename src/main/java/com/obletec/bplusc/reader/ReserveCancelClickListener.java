package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * Negative button of the reserve dialog. It dismisses the dialog and sends nothing.
 */
class ReserveCancelClickListener implements View.OnClickListener {
	ReserveCancelClickListener(ReserveDialogClickListener activity,
			ReaderAlertDialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	final ReserveDialogClickListener activity;

	final ReaderAlertDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
