/*
 * Routes login-screen messages by their what code to the login model and the login dialogs. Codes
 * without a case are ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginModel;

class WLanLoginMessageHandler extends Handler {
    WLanLoginMessageHandler(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 202 shows the loading dialog, then starts auto-login with its results reported to
        // callbackHandler.
        case 202:
            LoginFailureDialogs.showLoadingDialog(login, login.loginHandler);
            LoginModel.obtainInstance(login).autoLogin(true, login.callbackHandler);
            break;

        case 200:
            KindlyRemindDialog.startIfNeeded(login, login.uiHandler);
            break;

        // 201 shows a login error with code -1 and cancels the authentication in progress.
        case 201:
            LoginFailureDialogs.showLoginError(login, -1, login.loginHandler);
            LoginModel.obtainInstance(login).cancelAuthenticate();
            break;

        // -1 closes the login screen.
        case -1:
            login.finish();
            break;
        }
    }

    final WLanLogin login;
}
