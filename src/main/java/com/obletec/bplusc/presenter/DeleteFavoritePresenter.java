/*
 * Sends the deleteFavorite request and posts message 83 to the Handler, with the reply code in
 * arg1 and the parsed cached reply document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteFavoritePresenter extends AbsPresenter {

    public DeleteFavoritePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getRequestName() {
        return "deleteFavorite";
    }

    @Override
    public void onResponse(String respCode, Bundle data) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(respCode);
        // This is null if the reply file for this request class is absent or unparsable.
        msg.obj = loadCachedDocument();
        msg.what = 83;
        handler.sendMessage(msg);
    }

}
