/*
 * Handles the negative button of the offline dialog that LocalLoginUtil builds.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class CancelClickListener implements View.OnClickListener
{
  final LocalLoginUtil owner;
  final ReaderAlertDialog dialog;

  CancelClickListener(LocalLoginUtil owner, ReaderAlertDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    // Clears the pending target first, so no later login result opens it; a pending task is also
    // refreshed.
    this.owner.clearPendingLogin();
    this.dialog.dismiss();
  }
}
