/*
 * Cancel handler for a settings dialog: onClick only dismisses the dialog passed in, leaving
 * SettingCustomer and its settings untouched.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final ReaderAlertDialog dialog;
    final SettingCustomer customer;
   DismissDialogClickListener(SettingCustomer customer,ReaderAlertDialog dialog) {
        this.customer = customer;
        this.dialog = dialog;
    }
    /** {@inheritDoc} */
    public void onClick(View v) {
        dialog.dismiss();
    }
}
