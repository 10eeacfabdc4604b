/*
 * Handles the reply to the register request by queuing only the numeric result code to the
 * handler, with no document attached.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RegisterPresenter extends AbsPresenter {

    public RegisterPresenter(Context context, Handler handler){
        super(context, handler);
    }
    
    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        int resultCode = Integer.valueOf(data);
        message.arg1 = resultCode;
        // what is never set, so the message arrives with its default of 0.
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "register";
    }

}
