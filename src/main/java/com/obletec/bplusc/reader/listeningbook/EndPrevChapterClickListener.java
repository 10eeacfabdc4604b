package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * To handle click event for playing previous chapter in listen end dialog.
 * 
 */
class EndPrevChapterClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    EndPrevChapterClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
    	// Logs the end-dialog event before switching. Unlike the main previous button, no bookmark
    	// is saved.
    	activity.startTrackOKEvent("rlsb_end_recommend", 
                "rlsber_prevChapter", activity.trackPage);
        activity.playPreviousChapter();
    }
}
