/*
 * Handler for a login prompt's two outcomes. what -1 forwards -1 to the optional callback. what 1
 * forwards 1, writes an error-level log line and then starts the WLanLogin activity from the given
 * activity. Other codes are ignored, and every message still reaches Handler.handleMessage
 * afterwards.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.util.Logger;

final class WLanLoginLogHandler extends Handler
{
    final Handler callback;
    final Activity activity;

    WLanLoginLogHandler(Handler callback, Activity activity)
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
                // Logged after the callback is notified and before the login screen starts, so the
                // log line marks the moment of the launch.
                Logger.error("jdoe", "open WLanLogin activityAlertDialogForLogin:698");
                Intent loginIntent = new Intent(activity, WLanLogin.class);
                activity.startActivity(loginIntent);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
