/*
 * Handles the reply to modifyPassword by passing only the numeric result code directly to the
 * handler, with what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 修改密码请求
 * 
 */
public class ModifyPasswordPresenter extends AbsPresenter {

    public ModifyPasswordPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.valueOf(data);
        // handleMessage runs immediately on the calling thread rather than through the handler's
        // queue.
        handler.handleMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "modifyPassword";
    }

}
