/*
 * Keeps a cart row's looked-up child views so a recycled row can be rebound without searching
 * again; it also records its creating adapter.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;

class CartItemViewHolder2 {
    TextView nameView;
    TextView indexView;
    TextView priceView;
    NumberPicker countPicker;
    Button removeButton;
    
    final CartItemAdapter2 adapter;
    
    CartItemViewHolder2(CartItemAdapter2 adpt)
    {
        adapter = adpt;
    }
}
