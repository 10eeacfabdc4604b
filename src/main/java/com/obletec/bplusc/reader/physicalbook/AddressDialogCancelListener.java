/*
 * Dismisses the address prompt dialog on cancel, leaving the address list and the activity's state
 * unchanged.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class AddressDialogCancelListener implements View.OnClickListener {
	final ReaderAlertDialog dialog;
	final AddressManagement activity;

	AddressDialogCancelListener(AddressManagement addressManagement,
			ReaderAlertDialog d) {
		activity = addressManagement;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
