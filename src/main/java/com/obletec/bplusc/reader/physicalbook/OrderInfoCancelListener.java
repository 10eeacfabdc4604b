package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class OrderInfoCancelListener implements Cancelable {
    final OrderInfo orderInfo;
    
    OrderInfoCancelListener(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * The requesting flag and the static instance are cleared before finishing. OrderInfo.activeInstance
     * is null from this point on.
     */
    public void cancel() {
        orderInfo.requesting = false;
        OrderInfo.activeInstance = null;
        orderInfo.finish();
    }
}
