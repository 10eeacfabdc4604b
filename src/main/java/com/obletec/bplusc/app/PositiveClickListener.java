package com.obletec.bplusc.app;

import android.view.View;

/** Positive button of a ConfirmDialogHolder: runs its confirmAction, then closes the dialog. */
class PositiveClickListener implements View.OnClickListener {
	final ConfirmDialogHolder holder;

	PositiveClickListener(ConfirmDialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.confirmAction != null) {
			holder.confirmAction.run();
		}
		holder.dialog.dismiss();
		ConfirmDialogHolder.dialogQueue.remove(holder);
	}
}
