/*
 * Tap listener for the receipt-name field; it makes the field focusable again and opens the
 * keyboard on it.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CreatOrderRemarkFocusListener implements View.OnClickListener {
	final PaperBookCreatOrder order;

	CreatOrderRemarkFocusListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public void onClick(final View view) {
		// CreatOrderHandler and the checkbox listener switch focus off, and requestFocus fails on
		// a view that cannot take focus, so these two calls must come first.
		order.receiptNameEdit.setFocusable(true);
		order.receiptNameEdit.setFocusableInTouchMode(true);
		order.receiptNameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) order.receiptNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(order.receiptNameEdit, 0);
	}
}
