package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.model.BookChapter;

public interface OnPaperDataListener {
    /**
     * Called with the loaded chapter, its output and a status, 0 on success.
     */
    void onDataLoaded(final BookChapter chapter, String output, int status);
}
