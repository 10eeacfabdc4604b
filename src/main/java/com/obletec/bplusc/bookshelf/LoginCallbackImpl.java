/*
 * Callback handed to LoginManager.requireLogin; on success it serves the pending intent or task in
 * the same order as continueLoginFlow.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

class LoginCallbackImpl extends LoginCallback
{
  final LocalLoginUtil owner;

  LoginCallbackImpl(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  /**
   * Unlike continueLoginFlow, it closes no progress dialogs and ignores flags in the intent.
   */
  public void execute()
  {
    if (owner.pendingIntent != null)
    {
      this.owner.context.startActivity(this.owner.pendingIntent);
      owner.showWelcomeToast();
    }
   else if ((owner.pendingTask != null))
    {
      this.owner.pendingTask.onSelectionChanged();
      this.owner.pendingTask = null;
      owner.showWelcomeToast();
    }
  }

  public void onCancel()
  {
    this.owner.clearPendingLogin();
  }

  /**
   * Only the task is dropped; a pending intent stays set.
   */
  public void onLoginFail(String error)
  {
    this.owner.pendingTask = null;
  }
}
