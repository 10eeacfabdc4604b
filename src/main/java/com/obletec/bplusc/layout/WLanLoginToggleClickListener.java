/*
 * Click handler that flips the agree box from agreeChecked. Turning it off also clears
 * save-password, matching the rule that save-password needs agreement.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class WLanLoginToggleClickListener implements View.OnClickListener {
    WLanLoginToggleClickListener(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        if (!login.agreeChecked) {
            login.agreeCheckBox.setChecked(true);
        } else {
            login.agreeCheckBox.setChecked(false);
            login.savePasswordCheckBox.setChecked(false);
        }
    }

    final WLanLogin login;
}
