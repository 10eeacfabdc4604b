/*
 * Click listener that dismisses its ReaderAlertDialog when clicked. It also keeps a BookReader
 * reference, which onClick never reads.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ReaderDialogDismissClickListener implements View.OnClickListener {

    final BookReader reader;

    final ReaderAlertDialog dialog;

    ReaderDialogDismissClickListener(BookReader reader, ReaderAlertDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
