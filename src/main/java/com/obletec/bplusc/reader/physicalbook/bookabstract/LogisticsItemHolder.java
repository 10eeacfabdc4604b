/*
 * Caches the three text views of one logistics row so LogisticsListAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.widget.TextView;

class LogisticsItemHolder {
    final LogisticsListAdapter adapter;
    TextView goodName;
    TextView price;
    TextView prefix;

    LogisticsItemHolder(LogisticsListAdapter adapter) {
        this.adapter = adapter;
    }
}
