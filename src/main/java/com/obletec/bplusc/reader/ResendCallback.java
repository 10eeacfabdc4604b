package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class ResendCallback implements ResendListener {
    final BindPaymentNumber owner;
    final int requestType;

    ResendCallback(BindPaymentNumber owner, int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }

    /**
     * requestType 33 resends the SMS verification code request, 34 the binding. The cancel flag
     * is not read.
     */
    @Override
    public void resendRequest(boolean cancel) {
        if (requestType == 33) {
            owner.sendRequest("getSMSVerifyCode");
        } else if (requestType == 34) {
            owner.sendRequest("bindPayMsisdn");
        }
    }
}
