/*
 * Handles the reply to the addFavorite request: the numeric result code and the cached response
 * document are posted together to the handler as one message with what = 6.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AddFavoritePresenter extends AbsPresenter {

    public AddFavoritePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        msg.obj = loadCachedDocument();
        msg.what = 6;
        // Integer.valueOf throws NumberFormatException when data is null or not a decimal integer,
        // and then nothing is posted.
        msg.arg1 = Integer.valueOf(data);
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "addFavorite";
    }

}
