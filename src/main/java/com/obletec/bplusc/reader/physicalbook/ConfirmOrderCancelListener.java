/*
 * Cancel callback for PaperBookConfirmOrder; setting requesting to true makes ConfirmOrderHandler
 * drop later replies before the screen closes.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class ConfirmOrderCancelListener implements Cancelable {
	final PaperBookConfirmOrder order;
	
	ConfirmOrderCancelListener(final PaperBookConfirmOrder ownerOrder) {
		this.order = ownerOrder;		
	}

	public void cancel() {
		order.requesting = true;
		order.submitted = false;
		order.finish();
	}
}
