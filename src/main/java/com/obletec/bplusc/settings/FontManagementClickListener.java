/*
 * Opens the FontManagement activity on click, using the SettingCustomer activity as the intent's
 * context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.FontManagement;

class FontManagementClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    FontManagementClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(customer, FontManagement.class);
        customer.startActivity(intent);
    }
}
