/*
 * Chapter-list button handler: logs a tracking event, then scrolls the activity's root view to its
 * maximum scroll position.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ChapterListClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    ChapterListClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTrackOKEvent("rlsb_chapterlist", "rlsbcl_chapterlist", activity.trackPage);
        activity.rootView.scrollToMax();
    }
}
