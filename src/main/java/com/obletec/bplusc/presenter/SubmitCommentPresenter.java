/*
 * Handles the reply to submitComment: the numeric result code and the cached response document are
 * queued to the handler together under what = 72.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 提交评论
 * 
 */
public class SubmitCommentPresenter extends AbsPresenter {

    public SubmitCommentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        // Integer.parseInt throws NumberFormatException for null or non-numeric data, so no
        // message is sent.
        msg.arg1 = Integer.parseInt(data);
        msg.obj = loadCachedDocument();
        msg.what = 72;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "submitComment";
    }

}
