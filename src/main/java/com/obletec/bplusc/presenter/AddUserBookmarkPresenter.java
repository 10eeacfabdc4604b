/*
 * Handles the reply to addUserBookmark: the cached response document and the numeric result code
 * are posted together under what = 4.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// 添加用户标记
public class AddUserBookmarkPresenter extends AbsPresenter {

    public AddUserBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        msg.obj = loadCachedDocument();
        msg.what = 4;
        // The document is loaded before data is parsed, so a non-numeric code still throws, but
        // only after loadCachedDocument has run.
        msg.arg1 = Integer.valueOf(data);
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "addUserBookmark";
    }

}
