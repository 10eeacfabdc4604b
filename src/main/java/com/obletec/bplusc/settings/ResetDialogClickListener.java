/*
 * Reset confirmation handler: restores SettingCustomer's defaults first and only then dismisses
 * the dialog whose button was pressed, so an exception from restoreDefaults leaves the dialog
 * open.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** Click listener for reset dialog. */
class ResetDialogClickListener implements View.OnClickListener {
    final ReaderAlertDialog dialog;
    final SettingCustomer customer;
   ResetDialogClickListener(SettingCustomer customer,ReaderAlertDialog dialog) {
        this.customer = customer;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        customer.restoreDefaults();
        dialog.dismiss();
    }
}
