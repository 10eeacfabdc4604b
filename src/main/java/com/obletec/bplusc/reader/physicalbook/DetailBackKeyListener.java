/*
 * Dialog key listener for the cart detail. Back dismisses both the error and the sync dialog.
 * Returning false leaves the key unconsumed, so the dialog's normal Back handling still runs.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DetailBackKeyListener implements DialogInterface.OnKeyListener {
    final ShoppingCartDetail detail;
    
    DetailBackKeyListener(ShoppingCartDetail d) {
        detail = d;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            detail.dismissErrorDialog();
            detail.dismissSyncDialog();
        }
        return false;
    }
}
