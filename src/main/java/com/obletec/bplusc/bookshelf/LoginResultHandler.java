/*
 * Stores an auto-login result while the failure module's loading dialog is up, instead of acting
 * on it.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginFailureDialogs;

class LoginResultHandler extends Handler
{
  final LocalLoginUtil owner;

  LoginResultHandler(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    // The result waits until LoginMessageHandler receives what 200 and forwards it to
    // loginUpdateHandler.
    this.owner.pendingResultType = msg.what;
    this.owner.pendingResponseCode = msg.arg1;
    LoginFailureDialogs.setSkipFlag(true);
  }
}
