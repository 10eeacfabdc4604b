/*
 * Turns progress indicator changes into page jumps, stopping auto-play first so timed paging does
 * not move away from the chosen page.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;
import com.obletec.bplusc.util.Logger;

class ScrollChangeListener implements OnIndicatorChangeListener {
    final ComicReader reader;
    
    ScrollChangeListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onScrollChange(int pageNo, int mode) {
        if (reader.comicView != null) {
            reader.autoPlaying = false;
            reader.stopAutoPlay();
            Logger.debug("ComicReader", "notifyScrollChange() jumPage = " + (pageNo - 1));
            // Indicator page numbers are one-based and the view's are zero-based, so indicator
            // page 5 jumps to index 4.
            reader.comicView.jumpTo(pageNo - 1);
        }
    }
    
    @Override
    public void onButtonClick(BottomBarButton button) {
        //no-op
    }
}
