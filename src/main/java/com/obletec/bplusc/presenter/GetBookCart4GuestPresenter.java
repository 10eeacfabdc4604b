/*
 * Sends the getBookCart4Guest request and posts message 58 to the Handler, with the reply code in
 * arg1 and the cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetBookCart4GuestPresenter extends AbsPresenter {

    public GetBookCart4GuestPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getBookCart4Guest";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null when the cache file for this request class is absent or fails to parse.
        msg.obj = loadCachedDocument();
        msg.what = 58;
        handler.sendMessage(msg);
    }
}
