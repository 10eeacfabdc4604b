/*
 * Click handler whose only action is dismissing the ReaderAlertDialog given to its constructor.
 */
package com.obletec.bplusc.util;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * 处理对话框
 */
final class DismissDialogClickHandler implements View.OnClickListener {
    
    final ReaderAlertDialog dialog;

    DismissDialogClickHandler(ReaderAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
