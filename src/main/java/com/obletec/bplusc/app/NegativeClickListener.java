package com.obletec.bplusc.app;

import android.view.View;

/** Negative button of a ConfirmDialogHolder: runs its cancelAction, then closes the dialog. */
class NegativeClickListener implements View.OnClickListener {
	final ConfirmDialogHolder holder;

	NegativeClickListener(ConfirmDialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.cancelAction != null) {
			holder.cancelAction.run();
		}
		holder.dialog.dismiss();
		ConfirmDialogHolder.dialogQueue.remove(holder);
	}
}
