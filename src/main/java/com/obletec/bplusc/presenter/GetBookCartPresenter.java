/*
 * Sends the getBookCart request and posts message 60 to the Handler, with the reply code in arg1
 * and the cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetBookCartPresenter extends AbsPresenter{

    public GetBookCartPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getBookCart";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null when the cache file is missing or cannot be parsed.
        msg.obj = loadCachedDocument();
        msg.what = 60;
        handler.sendMessage(msg);
    }

}
