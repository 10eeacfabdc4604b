/*
 * Handles the reply to submitVote: the result code and the cached response document are queued to
 * the handler together under what = 7.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 提交推荐票
 * 
 */
public class SubmitVotePresenter extends AbsPresenter {

    public SubmitVotePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        // Integer.valueOf throws NumberFormatException on null or non-numeric data, so nothing is
        // sent then.
        msg.arg1 = Integer.valueOf(data);
        msg.obj = loadCachedDocument();
        msg.what = 7;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "submitVote";
    }
}
