/*
 * Dismisses the ReaderAlertDialog it was built with whenever the attached view is clicked. Nothing
 * else follows, so the dialog just closes.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * 点击关闭对话框
 */
class DismissClickListener3 implements View.OnClickListener {
    final BookChapterList chapterList;
    final ReaderAlertDialog dialog;

    DismissClickListener3(BookChapterList chapterList, ReaderAlertDialog dialog) {
        this.chapterList = chapterList;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
