/*
 * Names the clearUserCart request and queues message what 55 with the parsed result code in arg1.
 * Neither the bundle nor any cached document is passed on.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ClearUserCartPresenter extends AbsPresenter {

    public ClearUserCartPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "clearUserCart";
    }

    @Override
    public void onResponse(String result, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(result);
        msg.what = 55;
        handler.sendMessage(msg);
    }
}
