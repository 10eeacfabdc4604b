/*
 * Records the message-notice time-set tracking event. It then opens the reserve-update spinner by
 * simulating a click on it, so the spinner's selection listener handles the actual choice.
 */
package com.obletec.bplusc.settings;

import android.view.View;

class NoticeTimeClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    NoticeTimeClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        customer.lastStoreValue = "s_messegeNotice_timeSet";
        customer.lastSkinValue = "smnts_messegeNotice_timeSet";
        customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
        customer.reserveUpdateSpinner.performClick();
    }
}
