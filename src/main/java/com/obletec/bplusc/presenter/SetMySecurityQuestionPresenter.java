/*
 * Handles the reply to setMySecurityQuestion by passing the numeric result code, tagged what = 81,
 * directly to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SetMySecurityQuestionPresenter extends AbsPresenter {
    
    public SetMySecurityQuestionPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.what = 81;
        message.arg1 = Integer.valueOf(data);
        // handleMessage is called directly, so the receiver runs synchronously on this thread
        // rather than through the queue.
        handler.handleMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "setMySecurityQuestion";
    }
}
