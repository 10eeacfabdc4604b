package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Loads the content again once logged in.
 */
class ReloadLoginCallback extends LoginCallback {
    final MagazineReader reader;

    ReloadLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.loadContent();
    }
}
