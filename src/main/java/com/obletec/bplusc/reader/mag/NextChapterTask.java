package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Opens the next chapter after login succeeds; does nothing if chapterInfo is null.
 */
class NextChapterTask extends LoginCallback {
    final MagazineReader reader;

    NextChapterTask(MagazineReader r) {
        reader = r;
    }
    @Override
    public void execute() {
        if (reader.chapterInfo == null) {
            return;
        }
        reader.contentId = reader.chapterInfo.getNextContentId();
        reader.bookName = reader.chapterInfo.getNextContentName();
        reader.restoreReadingView();
    }
}
