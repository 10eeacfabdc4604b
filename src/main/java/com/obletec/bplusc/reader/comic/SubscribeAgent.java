/*
 * Login callback that submits a monthly ticket request for the current content. With a network
 * connection it shows the progress dialog and sends the request through a
 * SubmitMonthlyTicketPresenter that reports to the reader's uiHandler; otherwise it shows the
 * network error hint.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.renvilia.reader.qljx.R;

class SubscribeAgent extends LoginCallback {
    final ComicReader reader;
    
    SubscribeAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        // 判断数据连接状态
        if (!NetworkStateManager.getInstance(reader.context).isConnected()) {
            // 弹出无网路提示
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        } else {
            // 显示Dialog
            reader.showProgressDialog();
            // 请求月票提交接口
            Bundle bundle = new Bundle();
            AbsPresenter presenter = new SubmitMonthlyTicketPresenter(reader, reader.uiHandler);
            // The bundle carries contentId from the reader, type 1, and null ticketCode,
            // verifyCode and needSubVC values.
            bundle.putString("contentId", reader.contentId);
            bundle.putInt("type", 1);
            bundle.putString("ticketCode", null);
            bundle.putString("verifyCode", null);
            bundle.putString("needSubVC", null);
            presenter.sendRequestWithParams(bundle);
        }
    }
}
