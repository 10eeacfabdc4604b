/*
 * Toggles offline download on each click, restyles the On and Off buttons to match, and saves the
 * new state to ReaderPreferences.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class OfflineDownloadToggleClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    OfflineDownloadToggleClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
		customer.lastStoreValue = "s_offline_download";
		customer.lastSkinValue = "sod_offline_download";
		customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
		// The white background and button text colour go to the option that is not current: On
		// after disabling, Off after enabling. The other option gets no background and the plain
		// text colour.
		if (customer.offlineDownloadEnabled) {
			customer.offlineDownloadEnabled = false;
			customer.offlineDownloadOn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
			customer.offlineDownloadOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
			customer.offlineDownloadOff.setBackgroundDrawable(null);
			customer.offlineDownloadOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
		} else {
			customer.offlineDownloadEnabled = true;
			customer.offlineDownloadOn.setBackgroundDrawable(null);
			customer.offlineDownloadOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
			customer.offlineDownloadOff.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
			customer.offlineDownloadOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
		}

        // Saved and committed on every toggle, so the stored preference follows each click.
        ReaderPreferences.setOfflineDownloadSetting(customer.offlineDownloadEnabled);
        ReaderPreferences.commit();
    }
}
