/*
 * Forwards a click on the book detail dialog's delete button to that dialog's DeleteListener
 * callback.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
	final LocalBookDetailDialog dialog;

	DeleteClickListener2(LocalBookDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A null callback means the click does nothing; the dialog is not dismissed here in either
		// case.
		if (dialog.callback != null)
			dialog.callback.onDelete();
	}
}
