/*
 * Reset button handler that tracks the click, jumps back to the saved pageIndex and refreshes the
 * progress display with pageIndex and totalPages.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final MagazineReader reader;
    ResetClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.startTrackOKEvent("rmz_process", "rmzp_resetButton",
                reader.trackPageName);
        // 跳回记录的页码并重置进度
        if (reader.magazineView != null) {
            reader.magazineView.jumpToPage(reader.pageIndex);
        }
        // The progress update runs even when magazineView is null.
        reader.updateProgress(reader.pageIndex, reader.totalPages);
    }
}
