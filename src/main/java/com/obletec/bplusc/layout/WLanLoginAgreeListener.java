/*
 * Check listener on the save-password box: it records the box's state on the login screen and,
 * when the box is ticked, also ticks the agree box, so saving a password implies agreement.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

class WLanLoginAgreeListener implements CompoundButton.OnCheckedChangeListener {
    WLanLoginAgreeListener(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        login.savePasswordChecked = isChecked;
        if (isChecked)
            login.agreeCheckBox.setChecked(true);
    }

    final WLanLogin login;
}
