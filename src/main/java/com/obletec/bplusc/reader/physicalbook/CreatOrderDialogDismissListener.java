/*
 * Cancel button of the create-order dialog: it only dismisses the dialog, so no request is sent
 * and the order state is left unchanged.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class CreatOrderDialogDismissListener implements View.OnClickListener {
	final PaperBookCreatOrder order;
	final ReaderAlertDialog dialog;

	CreatOrderDialogDismissListener(final PaperBookCreatOrder ownerOrder, final ReaderAlertDialog ownerDialog) {
		order = ownerOrder;
		dialog = ownerDialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
