/*
 * Handles the reply to modifyCartInfo: the result code and the cached response document are queued
 * to the handler together under what = 57.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ModifyCartInfoPresenter extends AbsPresenter {

    public ModifyCartInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws on null or non-numeric data, so no message is built or sent
        // then.
        message.arg1 = Integer.parseInt(data);
        message.obj = loadCachedDocument();
        message.what = 57;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "modifyCartInfo";
    }
}
