/*
 * Handles the reply to getUserAddressInfo by queuing the result code together with the cached
 * response document, tagged what = 65 elsewhere but 47 here.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetUserAddressInfoPresenter extends AbsPresenter {

    public GetUserAddressInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // Integer.parseInt throws NumberFormatException for null or non-numeric data, which stops
        // the method before the document is loaded.
        int response = Integer.parseInt(data);
        message.arg1 = response;
        message.obj = loadCachedDocument();
        message.what = 47;
        handler.sendMessage(message);

    }

    @Override
    protected String getRequestName() {
        return "getUserAddressInfo";
    }

}
