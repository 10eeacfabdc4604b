/*
 * Sends the getBlockContent request and posts message 25 to the Handler, with the reply code in
 * arg1 and the cached reply XML document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetBlockContentPresenter extends AbsPresenter {

    public GetBlockContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getRequestName() {
        return "getBlockContent";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null when this request's cache file is missing or unparsable, so receivers must
        // check it.
        msg.obj = loadCachedDocument();
        msg.what = 25;
        handler.sendMessage(msg);
    }
}
