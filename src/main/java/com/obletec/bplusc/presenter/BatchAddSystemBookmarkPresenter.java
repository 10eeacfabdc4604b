/*
 * Names the batchAddSystemBookmark request and reports its numeric result to the handler as
 * message what 19, with the code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 批量添加书签
 *
 */
public class BatchAddSystemBookmarkPresenter extends AbsPresenter {
    
    /**
     * 构造函数
     *
     * @param context
     * @param handler
     */
    public BatchAddSystemBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }


    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        msg.what = 19;
        msg.arg1 = Integer.valueOf(result);
        // handleMessage runs the handler's code at once on the calling thread, not through its
        // queue as sendMessage would.
        handler.handleMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "batchAddSystemBookmark";
    }

}
