/*
 * Sends the deleteBookmark request and reports only the numeric reply code to the screen's Handler
 * as message 38, with no document attached.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteBookmarkPresenter extends AbsPresenter {

    public DeleteBookmarkPresenter(Context context, Handler handler) {
        super(context,handler);
    }

    @Override
    protected String getRequestName() {
        return "deleteBookmark";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.what = 38;
        // Integer.valueOf throws on a null or non-numeric code, and then no message is sent.
        msg.arg1 = Integer.valueOf(respCode);
        handler.sendMessage(msg);
    }

}
