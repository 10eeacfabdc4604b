package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Shows the font size buttons.
 */
class FontLoginCallback extends LoginCallback {
    final MagazineReader reader;

    FontLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        DisplaySettingView.show(reader);
    }
}
