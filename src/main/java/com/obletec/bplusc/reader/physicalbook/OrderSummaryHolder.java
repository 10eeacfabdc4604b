/*
 * Caches one summary row's three text views; OrderSummaryAdapter refills them on every getView and
 * keeps the holder in the row tag.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.TextView;

class OrderSummaryHolder {
    public TextView orderIdView;
    public TextView contentNameView;
    public TextView cpNameView;
    final OrderSummaryAdapter adapter;

    OrderSummaryHolder(OrderSummaryAdapter adapter) {
        this.adapter = adapter;
    }
}
