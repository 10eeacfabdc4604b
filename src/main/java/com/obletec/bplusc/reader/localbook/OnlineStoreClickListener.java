/*
 * Opens the online book store through the hosting LocalBookReader when the store button is
 * clicked, so the page's context must be that activity.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

class OnlineStoreClickListener implements View.OnClickListener {
    final LocalBookChapterListPage page;

    OnlineStoreClickListener(LocalBookChapterListPage localBookChapterListPage) {
        page = localBookChapterListPage;
    }

    public void onClick(View view) {
        ((LocalBookReader) page.context).openOnlineBookStore();
    }
}
