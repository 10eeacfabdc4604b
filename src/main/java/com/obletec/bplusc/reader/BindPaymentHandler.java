/*
 * Forwards each handler message to the owning BindPaymentNumber. It turns arg1 into a string
 * status, logs it, and passes `what` to handleResponse as the request type.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class BindPaymentHandler extends Handler {
    final BindPaymentNumber activity;

    BindPaymentHandler(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String status = String.valueOf(msg.arg1);
        Logger.debug("BindPaymentNumber", "mHandleResultHandler status = " + status);
        int type = msg.what;
        activity.handleResponse(status, type);
    }
};
