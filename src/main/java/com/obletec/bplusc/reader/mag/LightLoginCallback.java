package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Shows the brightness buttons.
 */
class LightLoginCallback extends LoginCallback {
    final MagazineReader reader;

    LightLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        DisplaySettingView.show(reader);
    }
}
