/*
 * Click listener that only dismisses the ReaderAlertDialog passed in at construction; it ignores
 * which view was clicked.
 */
package com.obletec.bplusc.util;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * <p>Description: 关闭对话框</p>
 */
final class DismissDialogClickListener implements View.OnClickListener {
    DismissDialogClickListener(ReaderAlertDialog readerAlertDialog) {
        dialog = readerAlertDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    final ReaderAlertDialog dialog;
}
