/*
 * Dismisses the dialog first and then finishes the present screen, so both go away with one tap.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final PresentBook book;
    final ReaderAlertDialog dialog;

    ExitClickListener(PresentBook presentBook, ReaderAlertDialog alertDialog) {
        book = presentBook;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // 闭屏
        dialog.dismiss();
        book.finish();
    }

}
