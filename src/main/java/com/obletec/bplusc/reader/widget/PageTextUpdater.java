/*
 * Runnable that writes "page/total" into the indicator bar's current page text so the update can
 * be posted and run later; totalPage is read when run executes, not when the updater is built.
 */
package com.obletec.bplusc.reader.widget;

class PageTextUpdater implements Runnable {
    final ScrollableIndicatorBar indicatorBar;
    final int page;

    PageTextUpdater(ScrollableIndicatorBar indicatorBar, int page) {
        this.indicatorBar = indicatorBar;
        this.page = page;
    }

    public void run() {
        indicatorBar.currentPageText.setText(page + "/" + indicatorBar.totalPage);
    }
}
