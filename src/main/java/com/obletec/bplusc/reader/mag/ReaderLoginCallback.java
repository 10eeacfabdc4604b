/*
 * Login callback for opening content. On execute it reports a visibility change to the reader and
 * requests content; on cancel it finishes the reader.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

class ReaderLoginCallback extends LoginCallback {
    final MagazineReader reader;

    ReaderLoginCallback(MagazineReader r) {
        reader = r;
    }
    @Override
    public void execute() {
        reader.onReaderVisibilityChanged(false);
        // isOnlineReading false requests part content; true requests chapter detail.
        if (!reader.isOnlineReading) {
            reader.requestPartContent();
        } else {
            reader.requestChapterDetail();
        }
    }

    @Override
    public void onCancel() {
        // Finishing is skipped while the static MagazineReader.instance is null.
        if (MagazineReader.instance != null) {
            reader.finishReader();
        }
    }
}
