/*
 * Handles a quantity change on one cart row. It marks that BookChapter as changed, stores the
 * picker and its value on the order screen, and asks the order screen to submit the new quantity
 * for that content ID.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.controls.PickerOnChangeListener;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;

import java.util.ArrayList;



final class QuantityChangeListener implements PickerOnChangeListener {
	
	final CartItemAdapter adapter;
	
	/**
	 * Fixed at construction; CartItemAdapter attaches a new listener on each bind so it keeps
	 * matching the row.
	 */
	int position;
	
	ArrayList items;
	
	public QuantityChangeListener(CartItemAdapter adapter,ArrayList values,int position) {
		this.adapter = adapter;
		this.position = position;
		this.items = values;
	}

	@Override
	public void onValueChange(NumberPicker view, int oldValue, int newValue) {
		((BookChapter)this.items.get(this.position)).setCountChanged(true);
		adapter.order.numberPicker = view;
		adapter.order.pickerValue = view.getCurrent();
		adapter.order.submitOrderRequest(view.getInputValue(), ((BookChapter)this.items.get(this.position)).getContentId());
		// Cleared only after the request has been submitted.
		adapter.order.needsRefresh = false;
	}
	
}
