/*
 * Click handler that flips save-password from the recorded savePasswordChecked state. When it is
 * off, it ticks both agree and save-password; when it is on, it clears only save-password.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class WLanLoginCheckAllListener implements View.OnClickListener {
    WLanLoginCheckAllListener(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        if (!login.savePasswordChecked) {
            login.agreeCheckBox.setChecked(true);
            login.savePasswordCheckBox.setChecked(true);
        } else {
            login.savePasswordCheckBox.setChecked(false);
        }
    }

    final WLanLogin login;
}
