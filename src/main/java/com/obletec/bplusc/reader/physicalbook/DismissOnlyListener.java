/*
 * Button listener that only dismisses its alert dialog on click; it changes no cart state and
 * sends no request.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissOnlyListener implements View.OnClickListener {
    final ShoppingCartDetail detail;

    final ReaderAlertDialog dialog;

    DismissOnlyListener(ShoppingCartDetail cart, ReaderAlertDialog dialog) {
        this.detail = cart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
