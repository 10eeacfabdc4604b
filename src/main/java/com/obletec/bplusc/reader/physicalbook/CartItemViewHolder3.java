/*
 * Cached row widgets for a cart list row; ShoppingCartAdapter stores an instance as the row view's
 * tag and reuses it.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;

/**
 * 定义购物车列表Item的显示控件集合.
 *
 */
class CartItemViewHolder3 {
	TextView goodName;
	TextView price;
	TextView goodNumber;
	NumberPicker numberPicker;
	Button removeButton;
	final ShoppingCartAdapter adapter;

	CartItemViewHolder3(ShoppingCartAdapter shoppingCartAdapter) {
		adapter = shoppingCartAdapter;
	}
}
