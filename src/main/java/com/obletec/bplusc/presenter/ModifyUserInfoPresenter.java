/*
 * Handles the reply to modifyUserInfo: the result code, parsed through StringUtils.parseInt, and
 * the cached response document are handed directly to the handler with what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StringUtils;

/**
 * 修改用户信息请求
 * 
 */
public class ModifyUserInfoPresenter extends AbsPresenter {
    public ModifyUserInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        // This uses StringUtils.parseInt rather than Integer.valueOf as the other presenters here
        // do.
        message.arg1 = StringUtils.parseInt(data);
        message.obj = loadCachedDocument();
        // Calling handleMessage directly runs the receiver synchronously on this thread instead of
        // queuing the message.
        handler.handleMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "modifyUserInfo";
    }

}
