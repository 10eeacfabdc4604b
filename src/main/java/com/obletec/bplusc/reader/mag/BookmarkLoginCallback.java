package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Shows the magazine's catalogue.
 */
class BookmarkLoginCallback extends LoginCallback {
    final MagazineReader reader;

    BookmarkLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.magazineView.showMenu();
    }
}
