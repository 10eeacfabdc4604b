/*
 * Opens brightness dialog 1, enables its seek bar through dialogHelper, and attaches a new
 * BrightnessSeekBarListener so that dragging the bar changes the screen brightness.
 */
package com.obletec.bplusc.settings;

import android.view.View;

class BrightnessDialogClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    BrightnessDialogClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View view) {
        customer.dialogHelper.setBarEnabled(customer, true);
        customer.showDialog(1);
        BrightnessSeekBarListener seekBarListener;
        seekBarListener = new BrightnessSeekBarListener(this);
        customer.dialogHelper.setSeekBarListener(seekBarListener);
    }
}
