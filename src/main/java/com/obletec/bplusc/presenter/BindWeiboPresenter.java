/*
 * Names the bindWeibo request and queues message what 26 with the parsed result code in arg1 and
 * loadCachedDocument() in obj. The data bundle is not attached.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 绑定微博
 *
 */
public class BindWeiboPresenter extends AbsPresenter {

    /**
     * 构造函数
     *
     * @param context
     * @param handler
     */
    public BindWeiboPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "bindWeibo";
    }

    @Override
    public void onResponse(String result, Bundle data) {
        Message msg = new Message();
        // Parsing comes first, so a non-numeric result throws before the cache is read.
        msg.arg1 = Integer.parseInt(result);
        msg.obj = loadCachedDocument();
        msg.what = 26;
        handler.sendMessage(msg);
    }
}
