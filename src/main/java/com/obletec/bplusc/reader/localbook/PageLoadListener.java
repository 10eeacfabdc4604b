/*
 * Content callback that ignores content changes of any share type and refreshes the reader's page
 * when content is reset.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.ContentDisplayCallback;
import com.obletec.bplusc.reader.book.ShareType;

class PageLoadListener implements ContentDisplayCallback {
    final LocalBookReader reader;

    PageLoadListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onContentChanged(ShareType sharetype) {
    }

    @Override
    public void onContentReset() {
        reader.refreshPage();
    }
}
