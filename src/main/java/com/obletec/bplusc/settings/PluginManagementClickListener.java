/*
 * Opens PluginManagement. On the first such click it also hides the new-plugin badge and clears
 * the first-click flag.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.bplusc.preferences.ReaderPreferences;

class PluginManagementClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    PluginManagementClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(customer, PluginManagement.class);
        customer.startActivity(intent);
        // The flag is cleared and committed here, so later clicks skip this branch and only start
        // the activity.
        if (ReaderPreferences.isFirstClickPlugin()) {
                    customer.pluginNewIcon.setVisibility(View.GONE);
            ReaderPreferences.setFirstClickPlugin(false);
            ReaderPreferences.commit();
        }
    }
}
