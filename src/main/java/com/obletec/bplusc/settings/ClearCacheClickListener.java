/*
 * Clears the WebView cache when its row is clicked and reports the outcome in a long toast.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    ClearCacheClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        // Both values are stored on the customer before the tracking call, which receives them
        // together with settingKey.
        customer.lastStoreValue = "s_clear_cache";
        customer.lastSkinValue = "scc_clear_cache";
        customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
        // A true result shows the delete-success string. False shows the string named for having
        // no WebView cache, so an empty cache is reported as a message rather than an error.
        if (customer.clearWebViewCache()) {
            Toast.makeText(customer.getApplicationContext(),
            		customer.getResources().getString(R.string.settingpref_delete_cache_success),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(customer.getApplicationContext(),
            		customer.getResources().getString(R.string.settingpref_not_have_webview_cache),
                    Toast.LENGTH_LONG).show();
        }
    }
}
