/*
 * Broadcast receiver for the login screen that reacts to two actions. The rapid-login loading
 * action shows the loading dialog and starts a password login reporting to callbackHandler, and
 * the skin-switch action reapplies the screen's skin.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginModel;

class WLanLoginReceiver extends BroadcastReceiver {
    WLanLoginReceiver(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.renvilia.reader.qljx.WLANRAPIDLOGIN.LOADING")) {
            LoginFailureDialogs.showLoadingDialog(login, login.loginHandler);
            LoginModel instance = LoginModel.obtainInstance(login);
            instance.loginWithPassword(true, login.callbackHandler);
        }

        //换肤
        if ((action.equals("SKIN_SWITCH_BROADCAST"))) {
            // The two checks are independent ifs, so each action is tested on every broadcast.
            login.applySkin();
        }
    }

    final WLanLogin login;
}
