/*
 * Reacts to the OrderMore popup menu by view tag, which must be integer text. Tag 0 dismisses the
 * popup, clears the reference to it and reloads the orders through refreshOrders; other tags are
 * ignored.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class OrderMoreClickListener implements View.OnClickListener {
    final OrderMore orderMore;
    
    OrderMoreClickListener(OrderMore orderMore) {
        this.orderMore = orderMore;
    }

    public void onClick(View buttonV) {
        int buttonTag = Integer.parseInt(buttonV.getTag().toString());
        switch (buttonTag) {
        case 0:
            orderMore.popupView.dismiss();
            if (null != orderMore.popupView) {
                orderMore.popupView = null;
            }
            orderMore.refreshOrders();
            break;
        default:
            break;
        }
    }
}
