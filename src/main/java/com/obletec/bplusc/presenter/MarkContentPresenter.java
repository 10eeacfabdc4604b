/*
 * Handles the reply to markContent: the result code is always posted with what = 65, and the
 * cached document is attached only for the codes "0" and "7102".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 对同一个bookId做标记
 * 
 */
public class MarkContentPresenter extends AbsPresenter {

    public MarkContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.valueOf(data);
        message.what = 65;
        // The string comparison runs after the numeric parse, so data "00" gives arg1 = 0 but
        // matches neither string, leaving obj null.
        if (data.equalsIgnoreCase("0") || data.equalsIgnoreCase("7102")) {
            message.obj = loadCachedDocument();
        }
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "markContent";
    }

}
