/*
 * Click listener that only closes its PaperBookConfirmOrder screen, leaving the order fields
 * untouched.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class ConfirmOrderBackListener implements View.OnClickListener {
	final PaperBookConfirmOrder order;

	ConfirmOrderBackListener(final PaperBookConfirmOrder owner) {
		order = owner;
	}

	public void onClick(View v) {
		order.finish();
	}
}
