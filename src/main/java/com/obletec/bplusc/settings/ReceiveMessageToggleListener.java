/*
 * Toggles SettingCustomer.asyncNotifyEnabled on each click, restyles the on and off buttons,
 * persists the new value and applies it to AutoSyncManager.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/** Click listener for receive-message toggle button. */
class ReceiveMessageToggleListener implements View.OnClickListener{
    final SettingCustomer customer;
    ReceiveMessageToggleListener(SettingCustomer customer) {
        this.customer = customer;
    }
    public void onClick(View v) {
        // These keys are stored on the customer before startTrackOKEvent reports them together
        // with settingKey.
        customer.lastStoreValue = "s_receiveMessegeNotice";
        customer.lastSkinValue = "srmn_receiveMessegeNotice";
        customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);
        // When the flag was true, asyncNotifyOn receives the white background and button text
        // color and the flag becomes false; the else branch styles asyncNotifyOff that way and
        // sets the flag to true.
        if (customer.asyncNotifyEnabled){
            customer.asyncNotifyOn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
            customer.asyncNotifyOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
            customer.asyncNotifyOff.setBackgroundDrawable(null);
            customer.asyncNotifyOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            customer.asyncNotifyEnabled = false;
        } else {
            customer.asyncNotifyOn.setBackgroundDrawable(null);
            customer.asyncNotifyOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            customer.asyncNotifyOff.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
            customer.asyncNotifyOff.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
            customer.asyncNotifyEnabled = true;
        }
        // The preference and AutoSyncManager both receive the value after the flip, so they match
        // the flag stored on the customer.
        ReaderPreferences.setAsynchronousNotify(customer.asyncNotifyEnabled);
        ReaderPreferences.commit();
        if (customer.asyncNotifyEnabled) {
            AutoSyncManager.setEnabled(true);
        }else{
            AutoSyncManager.setEnabled(false);
        }
    }
}
