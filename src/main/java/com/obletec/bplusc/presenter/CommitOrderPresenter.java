/*
 * Names the commitOrder request and queues message what 53, which carries the parsed result code
 * in arg1 and nothing else.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 订单提交
 *
 */
public class CommitOrderPresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public CommitOrderPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "commitOrder";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // A null or non-numeric result throws here, and then no message is queued.
        msg.arg1 = Integer.parseInt(result);
        msg.what = 53;
        handler.sendMessage(msg);
    }
}
