/*
 * Cancel callback for a BookChapterList load that first clears the loading indicator. On the first
 * load it closes the screen; otherwise it rolls the page back to lastPageIndex and redraws the
 * page info and navigation.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancelable;

class CancelListener implements Cancelable {
    final BookChapterList chapterList;

    CancelListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    public void cancel() {
        this.chapterList.setMainScreenLoading(false);
        if (this.chapterList.firstLoad) {
            this.chapterList.finish();
        } else {
            this.chapterList.needUpdate = false;
            // Restores the page that was shown before the cancelled load.
            this.chapterList.currentPage = this.chapterList.lastPageIndex;
            this.chapterList.pageIndicator.setPageInfo(this.chapterList.currentStart, 20,
                    this.chapterList.currentPage);
            this.chapterList.updatePageNavigation();
        }
    }
}
