/*
 * Click handler that dismisses the ReaderAlertDialog it was built with and does nothing else, so
 * whichever dialog is passed to the constructor is the one a click closes.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;
    final ReaderAlertDialog dialog;

    DialogDismissClickListener(ListeningBookActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
