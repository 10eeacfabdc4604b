/*
 * Keeps its SettingCustomer and overrides no message handling.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;

class SettingCustomerHandler extends Handler {
 final SettingCustomer customer;

    SettingCustomerHandler(SettingCustomer customer) {
        super();
        this.customer = customer;
    }
}
