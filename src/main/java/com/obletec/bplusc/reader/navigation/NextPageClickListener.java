/*
 * Logs a chapter-list event when chapterMode is "1", then calls the seek listener's onShow.
 */
package com.obletec.bplusc.reader.navigation;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final SeekControlPanel panel;

    NextPageClickListener(SeekControlPanel panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        if ("1".equalsIgnoreCase(panel.chapterMode)) {
            panel.logEvent("rb_chapterlist", "rbcl_chapterlist_nextpage");
        }
        panel.listener.onShow();
    }
}
