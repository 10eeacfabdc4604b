/*
 * Handles the previous-chapter button: saves the bookmark, records a tracking event and plays the
 * previous chapter. It then passes chapterId to the chapter list after the switch, using the value
 * playPreviousChapter leaves.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * Process click event for playing previous chapter.
 * 
 */
class PrevChapterClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    PrevChapterClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.saveBookmark();
        activity.startTrackOKEvent("rlsb_prevChapter", 
        	"rlsbpc_prevChapter", activity.trackPage);
        activity.playPreviousChapter();
        activity.chapterListView.setChapterId(activity.chapterId);
    }
}
