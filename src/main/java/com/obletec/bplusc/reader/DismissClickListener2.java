/*
 * Click handler that dismisses the ReaderAlertDialog passed in at construction, whatever view was
 * clicked.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissClickListener2 implements View.OnClickListener {
    final BookChapterList chapterList;
    final ReaderAlertDialog dialog;

    DismissClickListener2(BookChapterList chapterList, ReaderAlertDialog dialog) {
        this.chapterList = chapterList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
