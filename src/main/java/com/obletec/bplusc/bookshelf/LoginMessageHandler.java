/*
 * Receives the user's choice from LoginFailureDialogs and either retries auto-login, shows the
 * error, cancels the pending target, or replays a stored login result.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginModel;

class LoginMessageHandler extends Handler
{
  final LocalLoginUtil owner;

  LoginMessageHandler(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    // The checks drop messages that arrive after release.
    if (owner.context == null || LocalLoginUtil.instance == null)
      return;
    switch (msg.what)
    {
    // Both codes abandon the pending intent or task.
    case -1:
    case 1:
      this.owner.clearPendingLogin();
      break;
    // Retries the login; results go to loginResultHandler to be stored again.
    case 202:
      LoginFailureDialogs.showLoadingDialog(
          this.owner.context, this.owner.loginCodeHandler);
      LoginModel.obtainInstance(
          this.owner.context).autoLogin(true, this.owner.loginResultHandler);
      break;
    // Shows the error with code -1 and stops authentication.
    case 201:
      LoginFailureDialogs.showLoginError(
          (Activity) this.owner.context, -1, this.owner.loginCodeHandler);
      LoginModel.obtainInstance(this.owner.context).cancelAuthenticate();
      break;
    // Replays the stored result to loginUpdateHandler and then sets both fields to -100, so the
    // same result is not replayed twice.
    case 200:
      Message updateMsg = Message.obtain();
      updateMsg.what = this.owner.pendingResultType;
      updateMsg.arg1 = this.owner.pendingResponseCode;
      this.owner.loginUpdateHandler.sendMessage(updateMsg);
      this.owner.pendingResultType = -100;
      this.owner.pendingResponseCode = -100;
    }
  }
}
