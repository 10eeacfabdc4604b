/*
 * Closes the given dialog on click and does nothing else, so the present screen stays on display.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final PresentBook book;
    final ReaderAlertDialog dialog;

    DismissClickListener(PresentBook presentBook, ReaderAlertDialog alertDialog) {
        book = presentBook;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
