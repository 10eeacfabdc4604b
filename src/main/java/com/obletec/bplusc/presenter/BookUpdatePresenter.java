/*
 * Names the bookUpdate request and queues message what 69, holding the parsed result code in arg1
 * and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 检测书籍是否需要更新
 *
 */
public class BookUpdatePresenter extends AbsPresenter {

    public BookUpdatePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String result, Bundle data) {
        Message msg = new Message();
        // A null or non-numeric result throws NumberFormatException here.
        msg.arg1 = Integer.parseInt(result);
        msg.obj = loadCachedDocument();
        msg.what = 69;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "bookUpdate";
    }
}
