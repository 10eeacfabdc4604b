/*
 * Click handler that only dismisses the dialog it was built with; it changes no activity field or
 * preference.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final ReaderAlertDialog dialog;
    final ListeningBookActivity activity;

    DismissDialogClickListener(ListeningBookActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
