/*
 * Names the batchSubscribeChapter request and queues message what 95 with the parsed result code
 * in arg1. No document or bundle goes with it.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 批量订阅单篇
 *
 */
public class BatchSubscribeChapterPresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public BatchSubscribeChapterPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "batchSubscribeChapter";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // A null or non-numeric result makes valueOf throw, and then no message is queued.
        msg.arg1 = Integer.valueOf(result);
        msg.what = 95;
        handler.sendMessage(msg);
    }
}
