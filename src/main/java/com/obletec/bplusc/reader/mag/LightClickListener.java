package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Opens the display settings once logged in.
 */
class LightClickListener implements View.OnClickListener {
    final MagazineReader reader;

    LightClickListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        LoginManager.requireLogin(reader, reader.lightLoginCallback);
    }
}
