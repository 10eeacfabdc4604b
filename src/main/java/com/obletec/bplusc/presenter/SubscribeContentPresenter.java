/*
 * Handles the reply to the subscribeContent request by queuing only the numeric result code, with
 * what = 8 and no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 会员管订阅请求
 * 
 */
public class SubscribeContentPresenter extends AbsPresenter {

    public SubscribeContentPresenter(Context context, Handler handler){
        super(context, handler);
    }
    
    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.valueOf throws NumberFormatException on null or non-numeric data, so nothing is
        // queued.
        int resultCode = Integer.valueOf(data);
        message.arg1 = resultCode;
        message.what = 8;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "subscribeContent";
    }

}
