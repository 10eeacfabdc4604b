/*
 * Dismisses the constructor's ReaderAlertDialog on any click, ignoring which view was clicked.
 */
package com.obletec.bplusc.util;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * 点击对话框处理
 */
final class DismissDialogOnClickListener implements View.OnClickListener {
    
    final ReaderAlertDialog dialog;
    
    DismissDialogOnClickListener(ReaderAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
