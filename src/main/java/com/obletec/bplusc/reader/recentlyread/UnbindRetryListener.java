/*
 * Resends the unbind request when the user picks retry in the error dialog. The presenter again
 * gets the manager's handler, so UnbindResultHandler handles the retry's result too.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;

/**
 * 失败重连button监听器
 * 
 *
 */
class UnbindRetryListener implements ResendListener {
    final UnbindResultHandler handler;

    UnbindRetryListener(UnbindResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void resendRequest(boolean resend) {
        // Declining does nothing here, while the password retry listener closes its activity.
        if (resend) {
            // 重新发送一次请求
            UnbindPayMsisdnPresenter presenter = new UnbindPayMsisdnPresenter(handler.manager.context,
                handler.manager.handler);
            presenter.sendRequestWithParams((Bundle) null);
        }
    }

}
