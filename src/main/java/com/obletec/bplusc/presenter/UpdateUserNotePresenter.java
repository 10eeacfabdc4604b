/*
 * Handles the reply to updateUserNote: the result code and the cached response document are queued
 * to the handler under what = 88, if a handler exists.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UpdateUserNotePresenter extends AbsPresenter {

    public UpdateUserNotePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(data);
        msg.obj = loadCachedDocument();
        msg.what = 88;
        // With a null handler, the reply is still parsed and the document loaded, but the message
        // is dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "updateUserNote";
    }
}
