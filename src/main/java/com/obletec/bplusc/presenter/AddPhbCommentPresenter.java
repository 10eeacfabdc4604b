/*
 * Handles the reply to the addPhbComment request by posting only the numeric result code, with
 * what = 6 and no document attached, to the handler's queue.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 故事会发评论
 * 
 */
public class AddPhbCommentPresenter extends AbsPresenter {

    public AddPhbCommentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException for null or non-numeric data, so a
        // malformed reply never reaches the handler.
        int resultCode = Integer.parseInt(data);
        message.arg1 = resultCode;
        message.what = 6;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "addPhbComment";
    }

}
