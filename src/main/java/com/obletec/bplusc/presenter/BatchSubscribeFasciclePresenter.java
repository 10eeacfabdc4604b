/*
 * Names the batchSubscribeFascicle request and queues message what 82, holding the caller's bundle
 * as data and the parsed result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 批量订阅卷
 *
 */
public class BatchSubscribeFasciclePresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public BatchSubscribeFasciclePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        msg.setData(bundle);
        msg.arg1 = Integer.valueOf(result);
        msg.what = 82;
        handler.sendMessage(msg);
    }

    /**
     * getRequestName is public here, wider than the protected access most presenters in this
     * package give it.
     */
    @Override
    public String getRequestName() {
        return "batchSubscribeFascicle";
    }
}
