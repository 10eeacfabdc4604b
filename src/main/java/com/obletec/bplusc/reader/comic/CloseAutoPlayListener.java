/*
 * Ends auto-play when its button is tapped. If the display view reports the auto-play button as
 * off, it clears the reader's auto-play flag, resumes the comic view, keeps the button off,
 * releases the wake lock and restores the reader's tap bounds.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class CloseAutoPlayListener implements View.OnClickListener {
    final ComicReader reader;

    CloseAutoPlayListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("ComicReader", "mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = " + reader.displayView.getAutoPlayButtonState());
        if (!reader.displayView.getAutoPlayButtonState()) {
            reader.autoPlaying = false;
            reader.comicView.resume();
            reader.displayView.setAutoPlayButtonState(Boolean.valueOf(false));
            reader.releaseWakeLock();
            reader.clickTopBound = reader.getResources().getDimension(R.dimen.comic_click_height);
            // The bottom bound is the view height minus the scrollbar height. For example, a
            // 1920-pixel view with a 96-pixel scrollbar gives a bottom bound of 1824.
            reader.clickBottomBound = reader.comicView.mHeight - reader.getResources().getDimension(R.dimen.reader_scrollbar_height);

        }
    }

}
