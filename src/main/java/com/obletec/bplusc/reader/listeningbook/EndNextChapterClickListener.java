package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * To handle click event for playing next chapter in listen end dialog.
 * 
 */
class EndNextChapterClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    EndNextChapterClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
    	// Logs the end-dialog event before switching. Unlike the main next button, no bookmark is
    	// saved.
    	activity.startTrackOKEvent("rlsb_end_recommend", 
                "rlsber_nextChapter", activity.trackPage);
        activity.playNextChapter();
    }
}
