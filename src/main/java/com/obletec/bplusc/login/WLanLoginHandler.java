/*
 * Handler for a login prompt's two outcomes. what -1 forwards -1 to the optional callback. what 1
 * forwards 1 and then starts the WLanLogin activity from the given activity. Other codes are
 * ignored, and every message still reaches Handler.handleMessage afterwards.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.WLanLogin;

final class WLanLoginHandler extends Handler
{
    final Handler callback;
    final Activity activity;

    WLanLoginHandler(Handler callback, Activity activity)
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
                // The callback hears 1 before the login screen is launched, so it can react while
                // the current screen is still in front.
                Intent wLanLoginIntent = new Intent(activity, WLanLogin.class);
                activity.startActivity(wLanLoginIntent);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
