/*
 * Caches the four text views of one order row so OrderListAdapter can rebind a recycled row
 * without searching its layout again.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.widget.TextView;

class OrderItemHolder {
    final OrderListAdapter adapter;
    TextView goodName;
    TextView price;
    TextView count;
    TextView goodCount;

    OrderItemHolder(OrderListAdapter adapter) {
        this.adapter = adapter;
    }
}
