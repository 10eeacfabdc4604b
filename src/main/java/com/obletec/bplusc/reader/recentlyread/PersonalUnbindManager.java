/*
 * Sends the unbind request through UnbindPayMsisdnPresenter. The request reports to the
 * UnbindResultHandler built in the constructor, and that handler calls back into showErrorToast
 * for unexpected codes.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * 解绑业务管理类
 *
 */
public class PersonalUnbindManager {
    /**
     * 业务上下文
     */
    Context context;

    /**
     * 消息处理handler
     */
    Handler handler;

    public PersonalUnbindManager(Context context) {
        this.context = context;
        handler = new UnbindResultHandler(this);
    }
    
    /**
     * 显示错误信息
     *
     * @param errCode
     *            错误码
     */
    final void showErrorToast(String errCode) {
        // Uses the message from AppHelper for a known code; if AppHelper returns null, the message
        // is built from string resources around the raw code.
        String errInfo = AppHelper.getErrorMessage(errCode);
        if (null != errInfo) {
            Toast.makeText(context, errInfo, Toast.LENGTH_SHORT).show();
        } else {
            // For code "9001" this gives the network hint, then fix2, then "9001", then fix3.
            errInfo = context.getResources().getString(R.string.network_error_hint)
                + context.getResources().getString(R.string.bookabstract_purchase_fix2) + errCode
                + context.getResources().getString(R.string.bookabstract_purchase_fix3);
            Toast.makeText(context, errInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送解除密码绑定的请求
     */
    public void requestUnbind() {
        // With no connection, only a toast is shown and no request is sent, so the handler gets no
        // message.
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            UnbindPayMsisdnPresenter presenter = new UnbindPayMsisdnPresenter(context, handler);
            // No extra parameters are sent.
            presenter.sendRequestWithParams((Bundle) null);
        }
    }
}
