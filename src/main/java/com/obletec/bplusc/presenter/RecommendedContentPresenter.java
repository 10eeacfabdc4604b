/*
 * Handles the reply to recommendedContent by queuing only the parsed result code, with what = 62
 * and no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 正文页推荐service
 * 
 */
public class RecommendedContentPresenter extends AbsPresenter {

    public RecommendedContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.valueOf throws NumberFormatException on null or non-numeric data, so nothing is
        // queued.
        message.arg1 = Integer.valueOf(data);
        message.what = 62;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "recommendedContent";
    }
}
