/*
 * Handles the next-chapter button: saves the bookmark before the switch, records a tracking event
 * under the activity's trackPage, then asks the activity to play the next chapter.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * Process click event for playing next chapter.
 * 
 */
class NextChapterClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    NextChapterClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.saveBookmark();
        activity.startTrackOKEvent("rlsb_nextChapter", 
        	"rlsbnc_nextChapter", activity.trackPage);
        activity.playNextChapter();
    }
}
