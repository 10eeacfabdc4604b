/*
 * Answers the OrderMore error dialog. A resend repeats the order request through refreshOrders
 * when the failed message was 30. Declining closes the screen only if it is still on its first
 * load.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class OrderMoreRetryCallback implements ResendListener {
    final OrderMoreHandler handler;
    final int messageWhat;

    OrderMoreRetryCallback(OrderMoreHandler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            if (messageWhat == 30) {
                handler.orderMore.refreshOrders();
            }
        } else {
            if (handler.orderMore.firstLoad) {
                handler.orderMore.finish();
            }
        }
    }
}
