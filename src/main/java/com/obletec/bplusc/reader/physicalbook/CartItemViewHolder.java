/*
 * Holds the views of one cart row, stored in the row's tag, so CartItemAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;


class CartItemViewHolder {

	final CartItemAdapter adapter;
	
	TextView nameView;
	TextView priceView;
	NumberPicker countPicker;
	Button removeButton;
	TextView countView;
	
	CartItemViewHolder(CartItemAdapter adapter) {
		this.adapter = adapter;
	}
}
