package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** Closes the 20068 dialog of a cart block. */
class DismissClickListener implements View.OnClickListener {
    final ShoppingCartView2 view;
    final ReaderAlertDialog dialog;

    DismissClickListener(ShoppingCartView2 view, ReaderAlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
