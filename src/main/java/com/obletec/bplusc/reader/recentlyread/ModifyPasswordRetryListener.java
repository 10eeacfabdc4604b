/*
 * Decides what happens after the retry dialog. The change is resubmitted only when the user asks
 * to retry and the network is Wi-Fi or mobile data.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.login.ResendListener;

/**
 * 失败重连button监听器
 *
 */
class ModifyPasswordRetryListener implements ResendListener {
    final ModifyPasswordHandler handler;

    ModifyPasswordRetryListener(ModifyPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            // If the user declines, or the network type is anything else, the activity is closed.
            if (NetworkStateManager.getInstance(handler.activity).getNetworkType() == NetworkType.WIFI
                || NetworkStateManager.getInstance(handler.activity).getNetworkType() == NetworkType.MOBILE_NET) {
                handler.activity.submitChange();
            } else {
                handler.activity.finish();
            }
        } else {
            handler.activity.finish();
        }
    }
}
