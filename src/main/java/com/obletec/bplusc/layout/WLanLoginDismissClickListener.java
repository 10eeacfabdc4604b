/*
 * Click handler that closes the alert dialog it was built with and does nothing else, leaving the
 * login screen as it is.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class WLanLoginDismissClickListener implements View.OnClickListener {
    WLanLoginDismissClickListener(WLanLogin login, ReaderAlertDialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    final WLanLogin login;
    final ReaderAlertDialog dialog;
}
