/*
 * Calls onLoginFinished when KindlyRemindDialog signals that it is done, whatever the message
 * contents.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class LoginFinishHandler extends Handler
{
  final LocalLoginUtil owner;

  LoginFinishHandler(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    this.owner.onLoginFinished();
  }
}
