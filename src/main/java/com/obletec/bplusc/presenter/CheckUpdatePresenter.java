/*
 * Names the checkUpdate request and gives the handler a message with the parsed result code in
 * arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 检测应用版本更新
 *
 */
public class CheckUpdatePresenter extends AbsPresenter {

    public CheckUpdatePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String result, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.valueOf(result);
        msg.obj = loadCachedDocument();
        // what stays 0. handleMessage runs at once on this thread instead of the message being
        // queued.
        this.handler.handleMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "checkUpdate";
    }

}
