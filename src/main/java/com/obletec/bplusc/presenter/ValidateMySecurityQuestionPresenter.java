/*
 * Handles the reply to validateMySecurityQuestion by passing the result code and the cached
 * response document directly to the handler, with what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ValidateMySecurityQuestionPresenter extends AbsPresenter {
    
    public ValidateMySecurityQuestionPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.valueOf(data);
        message.obj = loadCachedDocument();
        // handleMessage runs the receiver immediately on the calling thread instead of queuing the
        // message.
        handler.handleMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "validateMySecurityQuestion";
    }
}
