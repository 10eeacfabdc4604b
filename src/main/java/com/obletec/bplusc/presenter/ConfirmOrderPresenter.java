/*
 * Names the confirmOrder request and queues message what 54 with the parsed result code in arg1
 * and loadCachedDocument() in obj for the receiver.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ConfirmOrderPresenter extends AbsPresenter {

    public ConfirmOrderPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "confirmOrder";
    }

    @Override
    public void onResponse(String result, Bundle data) {
        Message msg = new Message();
        // Throws on a null or non-numeric result.
        msg.arg1 = Integer.parseInt(result);
        msg.obj = loadCachedDocument();
        msg.what = 54;
        handler.sendMessage(msg);
    }
}
