package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.compose.ComposeBlock;

/**
 * Copies of the pages around a page flip (dropped when it ends), and of the page to return to
 * after a seek.
 */
class PageCache {
    ComposeBlock currentPage;
    ComposeBlock prevPage;
    ComposeBlock nextPage;
    private ComposeBlock savedPage;

    void loadCurrent(ComposeBlock page) {
        currentPage = copy(page);
    }

    void loadPrev(ComposeBlock page) {
        prevPage = copy(page);
    }

    void loadNext(ComposeBlock page) {
        nextPage = copy(page);
    }

    /** The page shown when the flip began. */
    ComposeBlock currentPagePosition() {
        return currentPage;
    }

    /** Keeps the page shown before a seek, for restorePage. */
    void reloadCurrent(ComposeBlock page) {
        savedPage = copy(page);
    }

    ComposeBlock restorePage() {
        return savedPage;
    }

    void finishFlip() {
        currentPage = null;
        prevPage = null;
        nextPage = null;
    }

    private static ComposeBlock copy(ComposeBlock page) {
        return page == null ? null : page.copy();
    }
}
