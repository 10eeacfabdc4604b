/*
 * Handles the reply to unbindPayMsisdn: the cached response document and the numeric result code
 * are queued to the handler together under what = 87.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UnbindPayMsisdnPresenter extends AbsPresenter {

    public UnbindPayMsisdnPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.obj = loadCachedDocument();
        message.what = 87;
        // The document is loaded first, so a non-numeric code throws only after loadCachedDocument
        // has run.
        message.arg1 = Integer.valueOf(data);
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "unbindPayMsisdn";
    }
}
