/*
 * Links the OrderInfo error dialog to a retry: when the user chooses to resend and the failed
 * message was 31, requestOrderInfo runs again. A declined retry does nothing here.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class OrderInfoRetryCallback implements ResendListener {
    final OrderInfoHandler handler;
    final int messageWhat;

    OrderInfoRetryCallback(OrderInfoHandler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    public void resendRequest(boolean resend) {
        if (resend && messageWhat == 31) {
            handler.orderInfo.requestOrderInfo();
        }
    }
}
