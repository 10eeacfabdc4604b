/*
 * Records the screen-saver tracking keys on SettingCustomer, reports them through
 * startTrackOKEvent, and then forwards the click to screenOffSpinner by calling performClick on
 * it.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/** Click listener that opens the screen off time spinner. */
class ScreenSaverClickListener implements View.OnClickListener {
    final SettingCustomer customer;
    ScreenSaverClickListener(SettingCustomer customer) {
        this.customer = customer;
    }
    @Override
    public void onClick(View v) {
        customer.lastStoreValue = "s_screenSavers_time";
        customer.lastSkinValue = "sst_screenSavers_time";
        customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
        customer.screenOffSpinner.performClick();
    }
}
