/*
 * Toggles the WLAN-first setting on each click. It records a tracking event, flips the flag while
 * restyling the On and Off buttons, and saves the new value to ReaderPreferences.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class WlanToggleClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    WlanToggleClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
    	customer.lastStoreValue = "s_wlan_select";
		customer.lastSkinValue = "sws_wlan_select";
		// The tracking values are stored on the customer before the call, replacing any set by
		// another listener.
		customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
    	
    	// Flips wlanFirstEnabled. The white background goes to the option that is not current: On
    	// while disabled, Off while enabled.
    	if (customer.wlanFirstEnabled) {
			customer.wlanFirstEnabled = false;
			customer.wlanFirstOn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
			customer.wlanFirstOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
			customer.wlanFirstOff.setBackgroundDrawable(null);
			customer.wlanFirstOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
		} else {
			customer.wlanFirstEnabled = true;
			customer.wlanFirstOn.setBackgroundDrawable(null);
			customer.wlanFirstOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
			customer.wlanFirstOff.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
			customer.wlanFirstOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
		}

        // Saved and committed after every click, so the stored preference follows each toggle.
        ReaderPreferences.setWlanFirst(customer.wlanFirstEnabled);
        ReaderPreferences.commit();
    }
}
