/*
 * Handles the cancel button of the offline-confirmation dialog by saving that offline reading
 * needs no login.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class OfflineCancelListener implements View.OnClickListener
  {
    final LocalLoginUtil owner;
    final ReaderAlertDialog dialog;
    final Context context;

    OfflineCancelListener(LocalLoginUtil owner, ReaderAlertDialog dialog, Context context)
    {
      this.owner = owner;
      this.dialog = dialog;
      this.context = context;
    }

    public void onClick(View v)
    {
      this.dialog.dismiss();
      // Preferences are loaded first, then changed, then committed; the new value persists only
      // after commit.
      ReaderPreferences.load2(this.context);
      ReaderPreferences.setOfflineReadLogin(false);
      ReaderPreferences.commit();
    }
  }
