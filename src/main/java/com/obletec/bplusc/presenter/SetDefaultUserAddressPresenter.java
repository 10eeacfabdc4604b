/*
 * Handles the reply to setDefaultUserAddress by queuing only the parsed result code, with what =
 * 51 and no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SetDefaultUserAddressPresenter extends AbsPresenter {

    public SetDefaultUserAddressPresenter(Context context, Handler handler) {
        super(context, handler);
    }
    
    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws on null or non-numeric data, which stops the message from being
        // queued.
        message.arg1 = Integer.parseInt(data);
        message.what = 51;
        handler.sendMessage(message);
    }
    
    @Override
    protected String getRequestName() {
        return "setDefaultUserAddress";
    }

}
