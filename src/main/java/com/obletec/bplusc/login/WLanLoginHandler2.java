/*
 * Handler for a login prompt's two outcomes. what -1 passes -1 on to the optional callback. what 1
 * passes 1 on and then opens WLanLogin from the stored activity. Any other code is ignored, and
 * the base handleMessage runs for every message.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.WLanLogin;

final class WLanLoginHandler2 extends Handler
{
    final Handler callback;
    final Activity activity;

    WLanLoginHandler2(Handler callback, Activity activity)
    {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            /**
             * 取消登陆
             */
            case -1:
                if (callback != null)
                {
                    callback.sendEmptyMessage(-1);
                }
                break;
            /**
             * 进入登陆
             */
            case 1:
                if (callback != null)
                {
                    callback.sendEmptyMessage(1);
                }
                // Started through the stored activity, so that activity must still be alive when
                // the message is handled.
                Intent wLanLoginIntent = new Intent(activity, WLanLogin.class);
                activity.startActivity(wLanLoginIntent);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
