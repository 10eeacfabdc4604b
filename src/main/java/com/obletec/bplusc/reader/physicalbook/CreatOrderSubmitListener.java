/*
 * Submit button listener that hands the click straight to PaperBookCreatOrder.commitOrder.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class CreatOrderSubmitListener implements View.OnClickListener {
	final PaperBookCreatOrder order;

	CreatOrderSubmitListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public void onClick(View view) {
		order.commitOrder();
	}
}
