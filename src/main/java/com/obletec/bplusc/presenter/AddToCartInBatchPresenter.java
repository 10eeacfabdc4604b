/*
 * Handles the reply to addToCartInBatch by passing the result code and the cached document
 * straight to the handler, without setting what.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 加入购物车
 * 
 */
public class AddToCartInBatchPresenter extends AbsPresenter {

    public AddToCartInBatchPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.valueOf(data);
        message.obj = loadCachedDocument();
        // Calling handleMessage directly runs the handler's code at once on the current thread
        // instead of queuing it, and what stays at its default of 0.
        handler.handleMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "addToCartInBatch";
    }

}
