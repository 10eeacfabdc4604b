/*
 * Handles the reply to addUserAddress by queuing only the parsed result code, with what = 46 and
 * no document, to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AddUserAddressPresenter extends AbsPresenter {

    public AddUserAddressPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.parseInt(data);
        message.what = 46;
        // sendMessage queues the message on the handler's looper, so the receiver runs later on
        // that thread.
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "addUserAddress";
    }

}
