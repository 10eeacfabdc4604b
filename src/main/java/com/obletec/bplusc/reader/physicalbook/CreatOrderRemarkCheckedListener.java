/*
 * Receipt checkbox listener. Checking it enables the receipt-name field and stores "true" in
 * receiptChecked. Unchecking it hides the keyboard, locks the field and stores "false".
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

class CreatOrderRemarkCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final PaperBookCreatOrder order;

	CreatOrderRemarkCheckedListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			order.receiptNameEdit.setEnabled(true);
			order.receiptChecked = "true";
		} else {
			InputMethodManager imm = (InputMethodManager) order.receiptNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden before the
			// field is disabled so it does not stay open over a locked field.
			imm.hideSoftInputFromWindow(order.receiptNameEdit.getWindowToken(), 2);
			order.receiptNameEdit.setEnabled(false);
			order.receiptNameEdit.setFocusable(false);
			order.receiptChecked = "false";
		}
	}

}
