/*
 * Names the bindPayMsisdn request and queues message what 34 with the parsed result code in arg1.
 * Nothing is read from the cache.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * MSISDN绑定
 *
 */
public class BindPayMsisdnPresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public BindPayMsisdnPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getRequestName() {
        return "bindPayMsisdn";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // A null or non-numeric result throws here, so no message is queued.
        msg.arg1 = Integer.valueOf(result);
        msg.what = 34;
        handler.sendMessage(msg);
    }
}
