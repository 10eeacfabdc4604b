/*
 * Confirm handler for a settings dialog: removes the SettingCustomer dialogs with ids 6 and 4,
 * calls syncStoreToPhone, and then dismisses the dialog that owns this button.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class  ConfirmDialogClickListener implements View.OnClickListener{
    final ReaderAlertDialog dialog;
    final SettingCustomer customer;
   ConfirmDialogClickListener(SettingCustomer customer,ReaderAlertDialog dialog) {
        this.customer = customer;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        customer.removeDialog(6);
        customer.removeDialog(4);
        customer.syncStoreToPhone();
        dialog.dismiss();
    }
}
