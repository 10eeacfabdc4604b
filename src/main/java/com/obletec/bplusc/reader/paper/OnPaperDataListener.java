package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.model.BookChapter;

public interface OnPaperDataListener {
    /**
     * Called with the loaded chapter, its title and the page index.
     */
    void onDataLoaded(final BookChapter chapter, String title, int pageIndex);
}
