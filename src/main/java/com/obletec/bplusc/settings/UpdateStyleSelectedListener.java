/*
 * Maps the chosen spinner row to a reserve-update code, shows its label and a long toast, then
 * calls requestLogin and saves the code to preferences.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

class UpdateStyleSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingCustomer customer;

    UpdateStyleSelectedListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Row order does not follow the code order. Row 0 stores "3" with the 24h label, row 1
        // stores "2" with the instant label, and row 2 stores "1" with the timing label.
        switch (position) {
            case 0:
                customer.reserveTimeValue = "3";
                customer.reserveUpdateTimeView.setText(R.string.settingpref_reserve_24h);
                Toast.makeText(customer, R.string.settingpref_remind_update_style_3, Toast.LENGTH_LONG).show();
                break;
            case 1:
                customer.reserveTimeValue = "2";
                customer.reserveUpdateTimeView.setText(R.string.settingpref_reserve_instant);
                Toast.makeText(customer, R.string.settingpref_remind_update_style_1, Toast.LENGTH_LONG).show();
                break;
            case 2:
                customer.reserveTimeValue = "1";
                customer.reserveUpdateTimeView.setText(R.string.settingpref_reserve_timing);
                Toast.makeText(customer, R.string.settingpref_remind_update_style_2, Toast.LENGTH_LONG).show();
                break;
            // Any other position leaves reserveTimeValue as it was, and that earlier value is
            // still saved below.
            default:
                break;
        }

        // Called before saving on every selection, even when the chosen code is the same as
        // before.
        customer.requestLogin();

        ReaderPreferences.setReserveUpdate(customer.reserveTimeValue);
        ReaderPreferences.commit();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
