/*
 * Handles the retry button of the offline dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class RetryClickListener implements View.OnClickListener
{
  final LocalLoginUtil owner;
  final ReaderAlertDialog dialog;

  RetryClickListener(LocalLoginUtil owner, ReaderAlertDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    // The failure module's loading dialog is shown, so results go to loginResultHandler; they are
    // stored there and replayed when loginCodeHandler receives what 200.
    LoginFailureDialogs.showLoadingDialog(this.owner.context, this.owner.loginCodeHandler);

    this.owner.loginManager.autoLogin(true, this.owner.loginResultHandler);

    this.dialog.dismiss();
  }
}
