/*
 * Names the addUserNotes request for the AbsPresenter base and turns its result into handler
 * message what 89, with the parsed code in arg1 and the object from loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 发表书评
 *
 */
public class AddUserNotesPresenter extends AbsPresenter {

    /**
     * 构造函数
     *@param context
     *@param handler
     */
    public AddUserNotesPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "addUserNotes";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        // A null or non-numeric result throws here, before the handler null check is reached.
        msg.arg1 = Integer.parseInt(result);
		msg.obj = loadCachedDocument();//发表书评
		msg.what = 89;
		if (null != this.handler) {
			this.handler.sendMessage(msg);
		}
    }
}
