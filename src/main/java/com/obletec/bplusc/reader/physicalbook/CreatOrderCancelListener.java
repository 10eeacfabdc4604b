/*
 * Cancel callback for PaperBookCreatOrder. It sets resultPending so CreatOrderHandler drops later
 * replies, then closes the screen or undoes the last quantity step.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class CreatOrderCancelListener implements Cancelable {
	final PaperBookCreatOrder order;

	CreatOrderCancelListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public void cancel() {
		order.resultPending = true;
		order.requestInFlight = false;
		if (order.needsRefresh) {
			order.finish();
		} else {
			// This reverses the step that caused the request: with label "+1" and pickerValue 3
			// the picker goes back to 2; at 1 it stays put; any other label adds one back.
			if (order.numberPicker != null && order.pickerValue != 0) {
				if ("+1".equals(order.numberPicker.getLabel())) {
					if (order.pickerValue > 1) {
						order.numberPicker.setCurrent(order.pickerValue - 1);
					}
				} else {
					order.numberPicker.setCurrent(order.pickerValue + 1);
				}
			}
		}
	}
}
