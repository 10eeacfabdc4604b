/*
 * Handles the reply to the addSystemBookmark request: the parsed result code goes in arg1 and the
 * cached response document in obj, both posted with what = 5.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 添加系统标记
 * 
 */
public class AddSystemBookmarkPresenter extends AbsPresenter {

    public AddSystemBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        // A non-numeric or null data string makes Integer.valueOf throw before the document is
        // loaded or anything is sent.
        msg.arg1 = Integer.valueOf(data);
        msg.obj = loadCachedDocument();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "addSystemBookmark";
    }

}
