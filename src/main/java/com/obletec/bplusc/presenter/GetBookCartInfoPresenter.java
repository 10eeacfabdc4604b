/*
 * Sends the getBookCartInfo request and posts message 59 to the Handler, with the reply code in
 * arg1 and the cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetBookCartInfoPresenter extends AbsPresenter{

    public GetBookCartInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getBookCartInfo";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null if the cache file for this request class cannot be read or parsed.
        msg.obj = loadCachedDocument();
        msg.what = 59;
        handler.sendMessage(msg);
    }

}
