/*
 * Receives service replies for one presenter and re-posts them onto the main thread when needed.
 * There it stores the tokenId from authenticate4 replies through AppHelper, sets the presenter's
 * waitingForLogin flag for code 9009 and shows an error dialog for code 2005. Finally it calls the
 * presenter's onResponse with the code and data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

/**
 * 异步操作的回调类
 */
class ServiceCallback implements ICallBack {
    /**
     * One callback is made per presenter in the AbsPresenter constructor, and release drops the
     * presenter's reference to it.
     */
    final AbsPresenter presenter;

    ServiceCallback(AbsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(final String respCode, final BlockParcel res, final Bundle data) {
        // Replies come on the request thread; the dialog and the presenters' handlers run on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same call is re-posted to the main looper, where the check passes and the body
            // runs; the parameters are final so the Runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    onResult(respCode, res, data);
                }
            });
            return;
        }
        /**
         * 认证接口返回后，需要把返回信息中的tokenid单独记录下来
         */
        String reqInterfaceName = data.getString("reqInterfaceName");
        if (reqInterfaceName != null && "authenticate4".equals(reqInterfaceName)) {
            String tokenIdString = data.getString("tokenId");
            // An empty or missing tokenId leaves the stored token unchanged.
            if (tokenIdString != null && !"".equals(tokenIdString)) {
                AppHelper.setCachedString(tokenIdString);
            }
        }
        // The flag is set before onResponse, so a presenter and its screen see it for this reply;
        // any other code clears it.
        presenter.waitingForLogin = "9009".equals(respCode);
        // 如果重新登录错误，则显示错误提示
        if ("2005".equals(respCode)) {
            // The dialog uses the presenter's context and does not stop the reply, because
            // onResponse still runs afterwards.
            new ErrorDialog(presenter.context).handleError(true, respCode, null);
        }
        presenter.onResponse(respCode, data);
    }
}
