/*
 * Handles the progress bar's buttons and scroll changes, sharing reader.fontChanged with
 * BottomBarListener to decide whether to restore or reload pages.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;

class PageFlipListener implements OnIndicatorChangeListener {
    final LocalBookReader reader;

    PageFlipListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BottomBarButton bottombarbutton) {
        switch (bottombarbutton) {
        default:
            break;

        case RESETBUTTON:
            // A restore happens only while fontChanged is clear; opening the progress popup or a
            // chapter button sets it, and onScrollChange clears it, so a reset works after a
            // scroll.
            if (!reader.fontChanged) {
                reader.composeChapter(reader.pageCache.restorePage(), true);
                reader.refreshPage();
            }
            break;

        case PREBUTTON:
            reader.fontChanged = true;
            reader.gotoChapterEnd();
            break;

        case NEXTBUTTON:
            reader.fontChanged = true;
            reader.gotoChapterStart();
            break;
        }
    }

    @Override
    public void onScrollChange(int page, int chapterIndex) {
        // A set flag reloads the current cache page before the chapter loads; the flag is cleared
        // afterwards either way.
        if (reader.fontChanged) {
            reader.pageCache.reloadCurrent(reader.currentPosition);
        }
        reader.loadChapter(chapterIndex);
        reader.fontChanged = false;
    }
}
