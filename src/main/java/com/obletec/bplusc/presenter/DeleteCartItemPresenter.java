/*
 * Sends the deleteCartItem request and posts message 56 to the Handler, with the numeric reply
 * code in arg1 and the cached reply XML document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteCartItemPresenter extends AbsPresenter {

    public DeleteCartItemPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "deleteCartItem";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null when the cache file is missing or cannot be parsed, so receivers must check
        // obj.
        msg.obj = loadCachedDocument();
        msg.what = 56;
        handler.sendMessage(msg);
    }
}
