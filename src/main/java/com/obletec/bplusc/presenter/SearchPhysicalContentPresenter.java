/*
 * Handles the reply to searchPhysicalContent: the numeric result code and the cached response
 * document are queued to the handler together under what = 78.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SearchPhysicalContentPresenter extends AbsPresenter {

    public SearchPhysicalContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException for null or non-numeric data, so nothing
        // is sent then.
        message.arg1 = Integer.parseInt(data);
        message.obj = loadCachedDocument();
        message.what = 78;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "searchPhysicalContent";
    }

}
