/*
 * Handles the reply to the addToCart request: the result code and the cached response document are
 * queued to the handler together under what = 42.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AddToCartPresenter extends AbsPresenter {

    public AddToCartPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException on null or non-numeric data, so nothing is
        // sent in that case.
        message.arg1 = Integer.parseInt(data);
        message.obj = loadCachedDocument();
        message.what = 42;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "addToCart";
    }

}
