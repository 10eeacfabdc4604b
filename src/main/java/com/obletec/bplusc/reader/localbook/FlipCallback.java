/*
 * Supplies page bitmaps to the page-flip view and moves the reader's position as flips start,
 * request pages and end. getPageBitmap stores the requested page code in reader.pageCount, steps
 * the reader forward or back, and fills the matching cache slot. onFlipEnd then reads that same
 * pageCount, either to undo the step when flipDropped is set or to recompose the chapter for codes
 * 3 and 4. Every callback does nothing once reader.released is set.
 */
package com.obletec.bplusc.reader.localbook;

import android.graphics.Bitmap;

import com.obletec.bplusc.util.Logger;
import com.neusoft.reader.ui.pageflip.PageProvider;
import com.neusoft.reader.ui.pageflip.PageType;
import com.renvilia.reader.qljx.R;

class FlipCallback implements PageProvider {
    final LocalBookReader reader;

    FlipCallback(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFlipEnd() {
        if (!reader.released) {
            if (reader.flipDropped) {
                // The flip was dropped: move back to the page shown before it
                switch (reader.pageCount) {
                default:
                    break;

                case 2:
                case 4:
                    reader.gotoPrevPage();
                    break;

                case 1:
                case 3:
                    reader.gotoNextPage();
                    break;
                }
                reader.flipDropped = false;
            } else {
                // After a kept flip with code 3 or 4, the chapter is recomposed unless
                // getPageBitmap set pendingRefresh on reaching the head or end, since it has
                // already refreshed the page.
                switch (reader.pageCount) {
                default:
                    break;

                case 3:
                    if (!reader.pendingRefresh) {
                        reader.composeChapter(reader.pageCache.currentPagePosition(), false);
                        reader.gotoNextPage();
                    }
                    break;

                case 4:
                    if (!reader.pendingRefresh) {
                        reader.composeChapter(reader.pageCache.currentPagePosition(), true);
                        reader.gotoPrevPage();
                    }
                    break;
                }
            }
            // Both the cache and the layout leave their flipping state at every end, whether the
            // flip was dropped or kept.
            reader.pageCache.finishFlip();
            reader.pageLayout.setFlipping(false);
        }
    }

    @Override
    public void onFlipRequest(int reason) {
        if (!reader.released) {
            // Reason 1 steps back and reason 2 steps forward; each shows a toast instead when
            // there is no composer or it is already at the first or last page. Other reasons do
            // nothing.
            switch (reason) {
            case 1:
                if (reader.composer == null || reader.composer.isFirstPage()) {
                    reader.showToast(reader.getString(R.string.bookreader_reach_head));
                } else {
                    reader.gotoPrevPage();
                }
                break;

            case 2:
                if (reader.composer == null || reader.composer.isLastPage()) {
                    reader.showToast(reader.getString(R.string.bookreader_reach_end));
                } else {
                    reader.gotoNextPage();
                }
                break;
            }
        }
    }

    @Override
    public void onFlipStart() {
        // Only a nonzero flip mode marks the flip as dropped, which makes onFlipEnd reverse the
        // step.
        if (reader.flipMode != 0)
            reader.flipDropped = true;
        Logger.info("LocalBookReader", "dropFlip()");
    }

    @Override
    public Bitmap getPageBitmap(int page) {
        if (reader.released)
            return null;
        PageType pagetype = PageType.CUR_PAGE;
        // Stored so that onFlipEnd knows which step to reverse or complete.
        reader.pageCount = page;
        // Returns null when there is no page to flip to
        switch (page) {

        // Code 0 keeps the current page and loads the current slot only if it is empty.
        case 0:
            if (reader.pageCache.currentPage == null) {
                pagetype = PageType.CUR_PAGE;
                reader.pageCache.loadCurrent(reader.currentPosition);
            }
            break;

        case 1:
            // Codes 1 and 2 step the reader at once and fill the previous or next slot only if it
            // is empty.
            if (reader.composer == null || reader.composer.isFirstPage()) {
                reader.showToast(reader.getString(R.string.bookreader_reach_head));
                return null;
            } else {
                pagetype = PageType.PRE_PAGE;
                reader.gotoPrevPage();
                if (reader.pageCache.prevPage == null) {
                    reader.pageCache.loadPrev(reader.currentPosition);
                }
            }
            break;


        // Codes 3 and 4 first compose from the cache's current position, with true for 3 and false
        // for 4. At the head or end they set pendingRefresh, refresh and return null, so onFlipEnd
        // skips its recompose.
        case 3:
            reader.composeChapter(reader.pageCache.currentPagePosition(), true);
            if (reader.composer == null || reader.composer.isFirstPage()) {
                reader.showToast(reader.getString(R.string.bookreader_reach_head));
                reader.pendingRefresh = true;
                reader.refreshPage();
                return null;
            } else {
                pagetype = PageType.PRE_PAGE;
                reader.gotoPrevPage();
                reader.pendingRefresh = false;
                if (reader.pageCache.prevPage == null) {
                    reader.pageCache.loadPrev(reader.currentPosition);
                }
            }
            break;


        case 4:
            reader.composeChapter(reader.pageCache.currentPagePosition(), false);
            if (reader.composer == null || reader.composer.isLastPage()) {
                reader.showToast(reader.getString(R.string.bookreader_reach_end));
                reader.pendingRefresh = true;
                reader.refreshPage();
                return null;
            } else {
                pagetype = PageType.NEXT_PAGE;
                reader.gotoNextPage();
                reader.pendingRefresh = false;
                if (reader.pageCache.nextPage == null) {
                    reader.pageCache.loadNext(reader.currentPosition);
                }
            }
            break;

        case 2:
            if (reader.composer == null || reader.composer.isLastPage()) {
                reader.showToast(reader.getString(R.string.bookreader_reach_end));
                return null;
            } else {
                pagetype = PageType.NEXT_PAGE;
                reader.gotoNextPage();
                if (reader.pageCache.nextPage == null) {
                    reader.pageCache.loadNext(reader.currentPosition);
                }
            }
            break;
        }
        // With flip mode 0, only code 0 yields a bitmap. For example, flip mode 0 with page 2 away
        // from the end still runs gotoNextPage but returns null.
        return (reader.flipMode != 0 || page == 0) ? reader
                .getViewBitmap(reader.contentView, pagetype) : null;
    }
}
