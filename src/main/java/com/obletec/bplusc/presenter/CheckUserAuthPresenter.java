/*
 * Names the checkUserAuth request and queues message what 43 with the parsed result code in arg1
 * and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 鉴权
 *
 */
public class CheckUserAuthPresenter extends AbsPresenter {

    /**
     * 构造函数
     *@param context
     *@param handler
     */
    public CheckUserAuthPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "checkUserAuth";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // A null or non-numeric result throws here, before anything is queued.
        msg.arg1 = Integer.parseInt(result);
        msg.obj = loadCachedDocument();
        msg.what = 43;
        handler.sendMessage(msg);
    }
}
