/*
 * Click handler that simply closes the sort popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
	final SortPopupWindow popup;
	PopupCancelListener(final SortPopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}
}
