/*
 * Sends the feedback request and reports only the numeric reply code to the screen's Handler as
 * message 70, without a document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class FeedbackPresenter extends AbsPresenter {

    public FeedbackPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "feedback";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        // parseInt throws on a null or non-numeric reply code, so no message reaches the Handler
        // then.
        msg.arg1 = Integer.parseInt(respCode);
        msg.what = 70;
        handler.sendMessage(msg);
    }
}
