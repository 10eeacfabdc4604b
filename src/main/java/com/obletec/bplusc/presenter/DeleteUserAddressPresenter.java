/*
 * Sends the deleteUserAddress request and reports only the reply code to the screen's Handler as
 * message 50, without any document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteUserAddressPresenter extends AbsPresenter {

    public DeleteUserAddressPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "deleteUserAddress";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        // parseInt throws on a null or non-numeric code, so the message is then never sent.
        msg.arg1 = Integer.parseInt(respCode);
        msg.what = 50;
        handler.sendMessage(msg);
    }

}
