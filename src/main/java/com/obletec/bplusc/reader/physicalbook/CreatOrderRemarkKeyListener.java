/*
 * Key listener for the receipt-name field that hides the keyboard when Enter is pressed.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CreatOrderRemarkKeyListener implements View.OnKeyListener {
	final PaperBookCreatOrder order;

	CreatOrderRemarkKeyListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public boolean onKey(final View view, int keyCode, KeyEvent event) {
		boolean result = false;
		/*
		 * 按下回车键时隐藏软键盘
		 */
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) order.receiptNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(order.receiptNameEdit.getWindowToken(), 2);
			// Returning true consumes both the down and up events of Enter, so the field never
			// gets a newline; other keys return false and reach the field as usual.
			result = true;
		}
		return result;
	}
}
