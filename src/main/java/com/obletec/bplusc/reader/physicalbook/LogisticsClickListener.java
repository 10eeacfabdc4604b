/*
 * Opens the LogisticsInfo screen for the order shown in OrderInfo, passing orderId under the
 * "ORDERID" extra with OrderInfo.activeInstance as the context. Clicks are ignored while
 * bookDetail is still null, before OrderInfoHandler has parsed the order.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

class LogisticsClickListener implements View.OnClickListener {
    final OrderInfo orderInfo;
    
    LogisticsClickListener(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void onClick(View orderView) {
        if (orderInfo.bookDetail == null) {
            return;
        }
        Intent logistics_info_activity_jump_intent = new Intent(OrderInfo.activeInstance,
                LogisticsInfo.class);
        logistics_info_activity_jump_intent.putExtra(
                "ORDERID", orderInfo.orderId);
        orderInfo.startActivity(logistics_info_activity_jump_intent);
    }
}
