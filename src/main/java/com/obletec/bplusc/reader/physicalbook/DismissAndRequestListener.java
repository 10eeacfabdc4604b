/*
 * Button listener for an alert dialog. It closes the dialog first and then asks the cart detail to
 * perform action 55, passing null for both remaining arguments.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissAndRequestListener implements View.OnClickListener {
    final ShoppingCartDetail detail;

    final ReaderAlertDialog dialog;

    DismissAndRequestListener(ShoppingCartDetail cart, ReaderAlertDialog dialog) {
        this.detail = cart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        detail
                .performCartAction(55, null,
                        null);
    }
}
