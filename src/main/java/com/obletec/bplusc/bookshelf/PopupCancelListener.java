package com.obletec.bplusc.bookshelf;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
	final SortPopupWindow popup;
	PopupCancelListener(final SortPopupWindow e) {
		super();
		this.popup = e;
	}

	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}
}
