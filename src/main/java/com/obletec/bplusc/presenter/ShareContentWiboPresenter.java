/*
 * Handles the reply to shareContentWibo by queuing only the parsed result code, with what = 64 and
 * no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 分享
 * 
 */
public class ShareContentWiboPresenter extends AbsPresenter {

    public ShareContentWiboPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException on null or non-numeric data, so nothing is
        // queued.
        message.arg1 = Integer.parseInt(data);
        message.what = 64;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "shareContentWibo";
    }
}
