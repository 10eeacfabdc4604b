/*
 * Sends the deleteUserNotes request and posts message 90, with the reply code in arg1 and the
 * cached reply document in obj, to the Handler if one is still set.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

    public class DeleteUserNotesPresenter extends AbsPresenter {

        public DeleteUserNotesPresenter(Context context, Handler handler) {
            super(context,handler);
        }

        @Override
        protected String getRequestName() {
            return "deleteUserNotes";
        }

        @Override
        public void onResponse(String respCode, Bundle data) {
            Message msg =new Message();
            msg.arg1=Integer.parseInt(respCode);
            msg.obj = loadCachedDocument();
            msg.what = 90;
            // After release() has cleared the handler, the reply is dropped here rather than sent.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
