/*
 * Check listener on the agree box: it stores the box's state in agreeChecked and, when the box is
 * unticked, also unticks save-password, so save-password cannot stay on without agreement.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

class WLanLoginSavePasswordListener implements CompoundButton.OnCheckedChangeListener {
    WLanLoginSavePasswordListener(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        login.agreeChecked = isChecked;
        if (!isChecked)
            login.savePasswordCheckBox.setChecked(false);
    }

    final WLanLogin login;
}
