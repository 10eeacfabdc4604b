/*
 * Names the chkAccountInUse request and queues its parsed result code in arg1 of a handler
 * message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 判断用户账号是否在使用中
 *
 */
public class ChkAccountInUsePresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public ChkAccountInUsePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "chkAccountInUse";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        msg.arg1 = Integer.valueOf(result);
        // what is never set and stays 0, so the receiver sees this reply as message 0 with the
        // code in arg1.
        handler.sendMessage(msg);
    }
}
