/*
 * Finishes the present screen on click. Unlike ExitClickListener, no dialog is involved.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 闭屏按钮点击事件
 */
class FinishClickListener implements View.OnClickListener {

    final PresentBook book;

    FinishClickListener(PresentBook presentBook) {
        book = presentBook;
    }

    @Override
    public void onClick(View v) {
        // 闭屏
        book.finish();
    }

}
