/*
 * Sends the getCatalogInfo request and posts message 21 to the Handler, with the reply code in
 * arg1 and the cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetCatalogInfoPresenter extends AbsPresenter {

    public GetCatalogInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getRequestName() {
        return "getCatalogInfo";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null when the cache file for this request class is missing or fails to parse.
        msg.obj = loadCachedDocument();
        msg.what = 21;
        handler.sendMessage(msg);
    }

}
