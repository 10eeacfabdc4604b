package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Bookmarks the current page.
 */
class AddBookmarkLoginCallback extends LoginCallback {
    final MagazineReader reader;

    AddBookmarkLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.loadChapterPage();
    }
}
