package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Opens the previous chapter after login succeeds.
 */
class PrevChapterTask extends LoginCallback {
    final MagazineReader reader;

    PrevChapterTask(MagazineReader r) {
        reader = r;
    }
    @Override
    public void execute() {
        // chapterInfo may still be null here, so there is nothing to open.
        if (reader.chapterInfo == null) {
            return;
        }
        reader.contentId = reader.chapterInfo.getPrevContentId();
        reader.bookName = reader.chapterInfo.getPrevContentName();
        reader.restoreReadingView();
    }
}
