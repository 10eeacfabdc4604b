/*
 * Caches one trading row's three text views; OrderTradingAdapter reassigns them on every getView
 * and keeps the holder in the row tag.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.TextView;

class OrderTradingHolder {
    public TextView orderIdView;
    public TextView contentNameView;
    public TextView cpNameView;
    final OrderTradingAdapter adapter;

    OrderTradingHolder(OrderTradingAdapter adapter) {
        this.adapter = adapter;
    }
}
