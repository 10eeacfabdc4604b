/*
 * Handles the confirm button of LocalLoginUtil's offline-confirmation dialog by starting the login
 * flow for the intent that was captured when the dialog was built.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ConfirmOfflineListener implements View.OnClickListener
  {
    final LocalLoginUtil owner;
    final ReaderAlertDialog dialog;
    final Context context;
    final Intent intent;

    ConfirmOfflineListener(LocalLoginUtil owner, ReaderAlertDialog dialog, Context context,
        Intent intent)
    {
      this.owner = owner;
      this.dialog = dialog;
      this.context = context;
      this.intent = intent;
    }

    public void onClick(View v)
    {
      // The dialog is closed before the login starts, because onLoginRequested may open either the
      // offline dialog or a loading dialog in its place.
      this.dialog.dismiss();
      this.owner.onLoginRequested(this.context,this.intent);
    }
  }
