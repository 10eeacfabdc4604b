/*
 * Supplies the request name returned below and queues message what 52 with the parsed result code
 * in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 创建订单
 *
 */
public class CreateOrderPresenter extends AbsPresenter {

    /**
     * 构造函数
     *@param context
     *@param handler
     */
    public CreateOrderPresenter(Context context, Handler handler) {
            super(context, handler);
    }

    @Override
    protected String getRequestName() {
           return "creatOrder";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
           Message msg = new Message();
           // A null or non-numeric result throws before the cache is read or a message is sent.
           msg.arg1 = Integer.parseInt(result);
           msg.obj = loadCachedDocument();
           msg.what = 52;
           handler.sendMessage(msg);
    }
}
