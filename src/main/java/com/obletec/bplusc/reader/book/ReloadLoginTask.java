/*
 * Login callback that refetches the pending chapter at its saved page and offset, showing loading
 * only when a page is already displayed. Cancelling dismisses the dialogs and closes the reader if
 * nothing was shown.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

class ReloadLoginTask extends LoginCallback {
    final BookReader reader;

    ReloadLoginTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        if (reader.mDisplayInfo != null) {
            reader.showLoading();
        }
        reader.fetchChapterDataOnLine(reader.mToDisplayChapterId, reader.mToDisplayPageIndex, reader.mCharacterOffset, true);
    }

    public void onCancel() {
        reader.dismissDialogs();
        if (reader.mDisplayInfo == null) {
            reader.finish();
        }
    }
}
