/*
 * Submit button listener that opens the confirmation dialog rather than sending the order at once.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class ConfirmOrderSubmitListener implements View.OnClickListener {
	final PaperBookConfirmOrder order;

	ConfirmOrderSubmitListener(final PaperBookConfirmOrder owner) {
		order = owner;
	}

	public void onClick(View v) {
		order.showConfirmDialog();
	}
}
