/*
 * Handles the reply to presentBook: the numeric result code and the cached response document are
 * queued to the handler together under what = 74.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 赠送电子书
 * 
 */
public class PresentBookPresenter extends AbsPresenter {

    public PresentBookPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException for null or non-numeric data, so nothing
        // is sent then.
        message.arg1 = Integer.parseInt(data);
        message.obj = loadCachedDocument();
        message.what = 74;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "presentBook";
    }

}
