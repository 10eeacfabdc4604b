/*
 * Handles the confirm button of the blank-keyword alert by closing the dialog and putting focus
 * back on the keyword field.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class SearchBlankDialogListener implements View.OnClickListener {
    SearchBlankDialogListener(SearchButtonClickListener parent, ReaderAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    final SearchButtonClickListener parent;

    final ReaderAlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The popup's dismiss sets keywordEdit to null, so focus is requested only while the field
        // still exists.
        if (parent.popup.keywordEdit != null) {
            parent.popup.keywordEdit.requestFocus();
        }
    }
}
