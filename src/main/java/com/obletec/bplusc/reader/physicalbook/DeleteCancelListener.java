/*
 * Cancel button of the cart delete prompt: it only closes the dialog, so the item stays in the
 * cart.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DeleteCancelListener implements View.OnClickListener {
	final DeleteItemClickListener owner;
	final ReaderAlertDialog dialog;

	DeleteCancelListener(DeleteItemClickListener outer, ReaderAlertDialog build) {
		owner = outer;
		dialog = build;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
