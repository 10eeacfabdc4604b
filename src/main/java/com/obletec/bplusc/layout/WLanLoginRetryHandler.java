/*
 * Replays a deferred login result: any message passes the stored pendingResult and pendingError to
 * handleLoginResult and then resets both to -100.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class WLanLoginRetryHandler extends Handler {
    WLanLoginRetryHandler(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        login.handleLoginResult(login.pendingResult, login.pendingError);
        login.pendingResult = -100;
        login.pendingError = -100;
    }

    final WLanLogin login;
}
