/*
 * Turns login result messages into calls on the binder's IRemoteLoginCallBack. Codes 1, 2 and 3
 * report success with that code, 4 reports failure with 4, and both 5 and -2 report failure with
 * 5. Other codes are ignored, a RemoteException is printed, and the base Handler.handleMessage
 * runs afterward. loginCallBack is set by registerLoginCallBack before autoLogin is given this
 * handler.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class LoginResultHandler extends Handler {

    final RemoteServiceBinder binder;

    LoginResultHandler(RemoteServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void handleMessage(Message msg) {

        try {
            switch (msg.what) {
                case 1:
                    this.binder.loginCallBack.onLoginState(true, 1);
                    break;
                case 2:
                    this.binder.loginCallBack.onLoginState(true, 2);
                    break;
                case 3:
                    this.binder.loginCallBack.onLoginState(true, 3);
                    break;
                case 4:
                    this.binder.loginCallBack.onLoginState(false, 4);
                    break;
                case -2:
                case 5:
                    this.binder.loginCallBack.onLoginState(false, 5);
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }

}
