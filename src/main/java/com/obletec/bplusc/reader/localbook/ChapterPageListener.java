/*
 * Adapts seek panel events to the chapter list page: a seek jumps to the given page, onShow moves
 * one page forward and onHide moves one page back.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.PageSeekListener;

class ChapterPageListener implements PageSeekListener {
    final LocalBookChapterListPage page;


    ChapterPageListener(LocalBookChapterListPage localBookChapterListPage) {
        page = localBookChapterListPage;
    }

    @Override
    public void onSeekTo(int currentPage, int pageCount) {
        // Equal page numbers are skipped, so a seek that lands on the page already shown does not
        // reload the list.
        if (page.currentPage != currentPage) {
            page.setCurrentPage(currentPage);
        }
    }

    // next
    @Override
    public void onShow() {
        page.nextPage();
    }

    // prev
    @Override
    public void onHide() {
        page.previousPage();
    }
}
