/*
 * Cancel button of the confirmation dialog: it only dismisses the dialog, so no request is sent
 * and the order fields stay as they were.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ConfirmOrderDialogDismissListener implements View.OnClickListener {
	final PaperBookConfirmOrder order;
	final ReaderAlertDialog dialog;

	ConfirmOrderDialogDismissListener(final PaperBookConfirmOrder ownerOrder, final ReaderAlertDialog ownerDialog) {
		order = ownerOrder;
		dialog = ownerDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
