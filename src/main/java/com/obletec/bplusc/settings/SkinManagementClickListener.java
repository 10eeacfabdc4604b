/*
 * Opens the SkinManagement activity on click, using the SettingCustomer activity as the intent's
 * context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.SkinManagement;

class SkinManagementClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    SkinManagementClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(customer, SkinManagement.class);
        customer.startActivity(intent);
    }
}
