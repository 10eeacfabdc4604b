/*
 * Confirm button of the cart delete prompt: it closes the dialog, then asks the cart screen to
 * delete the row's content.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.presenter.parser.CartContent;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DeleteConfirmListener2 implements View.OnClickListener {
	final DeleteItemClickListener owner;
	final ReaderAlertDialog dialog;

	DeleteConfirmListener2(DeleteItemClickListener outer,
			ReaderAlertDialog d) {
		owner = outer;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		CartContent content = (CartContent) owner.items.get(owner.position);
		// Action 1 is the delete request, so no count is passed.
		owner.adapter.detail.performCartAction(1, content.contentId, null);
	}

}
