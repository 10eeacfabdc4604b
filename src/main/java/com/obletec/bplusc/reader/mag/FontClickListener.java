package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Opens the display settings once logged in.
 */
class FontClickListener implements View.OnClickListener {
    final MagazineReader reader;

    FontClickListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        LoginManager.requireLogin(reader, reader.fontLoginCallback);
    }
}
