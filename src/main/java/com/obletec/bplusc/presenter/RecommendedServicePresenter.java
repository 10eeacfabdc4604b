/*
 * Handles the reply to recommendedService by queuing only the parsed result code, with what = 63
 * and no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 为您推荐
 * 
 */
public class RecommendedServicePresenter extends AbsPresenter {

    public RecommendedServicePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.valueOf throws NumberFormatException on null or non-numeric data, and no message
        // is sent.
        message.arg1 = Integer.valueOf(data);
        message.what = 63;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "recommendedService";
    }
}
