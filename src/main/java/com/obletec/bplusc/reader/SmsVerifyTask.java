/*
 * Login callback for BindPaymentNumber. When executed, it requests an SMS verification code only
 * if the network is connected; otherwise it shows a long network-error toast and sends nothing.
 * Cancelling closes the screen.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class SmsVerifyTask extends LoginCallback {
    final BindPaymentNumber owner;

    SmsVerifyTask(BindPaymentNumber owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // finish is skipped once the static instance is gone.
        if (BindPaymentNumber.getInstance() != null) {
            this.owner.finish();
        }
    }

    @Override
    public void execute() {
        // 判断当前网络状态 是否连接上网络
        NetworkStateManager m = NetworkStateManager.getInstance(this.owner.context);
        if (!m.isConnected()) {
            Toast.makeText(this.owner.context, this.owner.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        this.owner.sendRequest("getSMSVerifyCode");
    }
}
