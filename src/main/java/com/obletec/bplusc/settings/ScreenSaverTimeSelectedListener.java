/*
 * Turns the chosen screen-off spinner position into a timeout in milliseconds, stores it on
 * SettingCustomer and in ReaderPreferences, and applies it through ScreenSettings.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.preferences.ReaderPreferences;

/** Selection listener for screen off time. */ 
class ScreenSaverTimeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingCustomer customer;
    ScreenSaverTimeSelectedListener(SettingCustomer customer) {
        this.customer = customer;
    }
    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Positions 1 to 5 map to 15 s, 30 s, 1 min, 2 min and 10 min, and position 0 uses
        // Integer.MAX_VALUE; for example, position 3 gives 60000.
        switch (position) {
        case 0:
            customer.screenOffTimeoutValue = Integer.MAX_VALUE;
            break;
        case 1:
            customer.screenOffTimeoutValue = 15000;
            break;
        case 2:
            customer.screenOffTimeoutValue = 30000;
            break;
        case 3:
            customer.screenOffTimeoutValue = 60000;
            break;
        case 4:
            customer.screenOffTimeoutValue = 120000;
            break;
        case 5:
            customer.screenOffTimeoutValue = 600000;
            break;
        // Any other position keeps the previous value, which is still saved and applied below.
        default:
            break;
        }
        ReaderPreferences.setScreenOffTimeout(customer.screenOffTimeoutValue);
        ReaderPreferences.commit();
        ScreenSettings.setScreenOffTimeout(customer, customer.screenOffTimeoutValue);
    }
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
