/*
 * Opens PluginInfo for the plugin attached to the clicked view's tag, passing its pluginId under
 * the PLUGIN_ID_TAG extra.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;

class PluginInfoClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    PluginInfoClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a PluginInfoData. Any other type throws ClassCastException, and a null
        // tag fails when pluginId is read.
        PluginInfoData info = (PluginInfoData)v.getTag();
        Intent intent = new Intent(customer, PluginInfo.class);
        intent.putExtra("PLUGIN_ID_TAG", info.pluginId);
        customer.startActivity(intent);
    }
}
