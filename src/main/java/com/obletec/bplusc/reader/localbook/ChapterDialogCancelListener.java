/*
 * Cancel task for the chapter loading dialog: it marks the page cancelled, calls showLoading on
 * it, and dismisses the dialog, after which setChapters and handler message 1 no longer rebuild
 * the list.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancelable;

class ChapterDialogCancelListener implements Cancelable {
    final LocalBookChapterListPage page;

    ChapterDialogCancelListener(LocalBookChapterListPage localBookChapterListPage) {
        page = localBookChapterListPage;
    }

    public void cancel() {
        page.cancelled = true;
        page.showLoading();
        page.dismissDialog();
    }
}
