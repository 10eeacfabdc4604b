/*
 * Dispatches auto-login result types to LocalLoginUtil, which acts on each result or defers it
 * depending on loadingStatus.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.util.Logger;

class LoginResultTypeHandler extends Handler
{
  final LocalLoginUtil owner;

  LoginResultTypeHandler(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    // Messages that arrive after release are dropped.
    if (owner.context == null || LocalLoginUtil.instance == null)
      return;
    int resultType = msg.what;
    int responseCode = msg.arg1;
    Logger.info("LocalLoginUtil", "resultType=" + resultType
        + ",responseCode=" + msg.arg1);

    switch (resultType)
    {
    // Success first goes through KindlyRemindDialog, which reports back through loginFinishHandler
    // to onLoginFinished.
    case 1:
      KindlyRemindDialog.startIfNeeded(this.owner.context,
          this.owner.loginFinishHandler);
      break;
    case 2:
      this.owner.onPendingUpgradeOne();
      break;
    case 3:
      this.owner.onPendingUpgradeTwo();
      break;
    case 4:
      this.owner.onPendingBind();
      break;
    // Failure: arg1 holds the response code. Types not listed are ignored.
    case 5:
      this.owner.loginWithResultCode(responseCode);
    }
  }
}
