/*
 * Retry button handler: it closes the failure dialog, restarts login by SMS or network with
 * results sent to callbackHandler, and then shows the loading dialog.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class WLanLoginRetryClickListener implements View.OnClickListener {
    WLanLoginRetryClickListener(WLanLogin login, ReaderAlertDialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The failure dialog is dismissed first, so it is gone before the loading dialog appears.
        dialog.dismiss();
        LoginModel instance = LoginModel.obtainInstance(login);
        instance.loginWithSmsOrNetwork(login, true, login.callbackHandler);
        LoginFailureDialogs.showLoadingDialog(login, login.loginHandler);
    }

    final WLanLogin login;
    final ReaderAlertDialog dialog;
}
