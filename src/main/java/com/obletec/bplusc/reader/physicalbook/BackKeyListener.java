package com.obletec.bplusc.reader.physicalbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back key on a cart block's error dialog closes it and the wait dialog. */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final ShoppingCartView2 view;

    BackKeyListener(ShoppingCartView2 view) {
        this.view = view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            view.dismissErrorDialog();
            view.dismissCancelDialog();
        }
        return false;
    }
}
