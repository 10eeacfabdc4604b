/*
 * Rebuilds the OrderInfo views through initViews whenever a broadcast arrives. Neither the context
 * nor the intent is read, so any intent delivered here triggers the rebuild.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderInfoReceiver extends BroadcastReceiver {
    final OrderInfo orderInfo;
    
    OrderInfoReceiver(OrderInfo orderInfo) {
        super();
        this.orderInfo = orderInfo;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        orderInfo.initViews();
    }
}
