/*
 * Names the deleteAllSystemBookmark request and queues message what 39 with loadCachedDocument()
 * in obj and the parsed result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 删除全部书签
 *
 */
public class DeleteAllSystemBookmarkPresenter extends AbsPresenter {

    /**
     * 构造函数
     *
     * @param context
     * @param handler
     */
    public DeleteAllSystemBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "deleteAllSystemBookmark";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // The cache is read before the code is parsed, so it is loaded even when valueOf then
        // throws on a non-numeric result.
        msg.obj = loadCachedDocument();
        msg.what = 39;
        msg.arg1 = Integer.valueOf(result);
        handler.sendMessage(msg);
    }
}
