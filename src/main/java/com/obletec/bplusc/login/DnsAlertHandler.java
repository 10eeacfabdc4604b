/*
 * Handler for the two button results of the DNS-failure alert. what -1 forwards -1 to the optional
 * callback, closes NoContextAlertDialog and saves offline mode in ReaderPreferences. what 1
 * forwards 202 to the callback and closes the dialog without touching offline mode. Any other code
 * is ignored.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;

final class DnsAlertHandler extends Handler
{
    final Handler callback;

    DnsAlertHandler(Handler callback)
    {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // 对话框关闭，设置为离线模式
            case -1:
                if (callback != null)
                {
                    callback.sendEmptyMessage(-1);
                }
                NoContextAlertDialog.dismiss();
                ReaderPreferences.setOffline(true);
                // setOffline is followed by commit so that the offline flag is written out.
                ReaderPreferences.commit();
                break;
            // 重试：通知回调，对话框关闭
            case 1:
                if (callback != null)
                {
                    callback.sendEmptyMessage(202);
                }
                Logger.error("dd", "showFaildDNSAlertDialog onClick reSetLastNetType");
                NoContextAlertDialog.dismiss();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
