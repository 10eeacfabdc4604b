/*
 * Rebuilds the OrderMore views through initViews whenever a broadcast arrives; neither the context
 * nor the intent is read.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderMoreReceiver extends BroadcastReceiver {
    final OrderMore orderMore;
    
    OrderMoreReceiver(OrderMore orderMore) {
        super();
        this.orderMore = orderMore;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        orderMore.initViews();
    }
}
