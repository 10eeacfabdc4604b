/*
 * Button listener that closes the given alert dialog when clicked and takes no other action on the
 * cart detail.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissDialogListener3 implements View.OnClickListener {
    final ShoppingCartDetail detail;

    final ReaderAlertDialog dialog;

    DismissDialogListener3(ShoppingCartDetail cart, ReaderAlertDialog dialog) {
        this.detail = cart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
