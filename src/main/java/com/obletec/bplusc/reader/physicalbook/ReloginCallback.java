/*
 * Answers the BookOrderTradingView error dialog: a resend for failed message 30 calls the owner's
 * sendRequest again. A declined resend, or any other message, does nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class ReloginCallback implements ResendListener {
    final PhysicalBookHandler handler;
    final int messageWhat;

    ReloginCallback(PhysicalBookHandler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    public void resendRequest(boolean resend) {
        if (resend && messageWhat == 30) {
            handler.owner.sendRequest();
        }
    }
}
