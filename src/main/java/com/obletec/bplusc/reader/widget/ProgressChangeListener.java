/*
 * Maps seek bar movement to a page number on ScrollableIndicatorBar. User drags update
 * currentPage, the tip bubble and the page text live; touch start reports an analytics event and
 * shows the tip; touch end hides the tip and commits the page through updateProgress.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.util.Logger;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final ScrollableIndicatorBar indicatorBar;

    ProgressChangeListener(ScrollableIndicatorBar indicatorBar) {
        this.indicatorBar = indicatorBar;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags recompute the page; progress set in code leaves currentPage unchanged.
        if (fromUser) {
            // Scales progress to a 1-based page, e.g. totalPage 20, maxProgress 100 and progress
            // 50 give 20*50/100+1 = 11, while progress 100 gives 21, which the next check clamps
            // to 20.
            indicatorBar.currentPage = (indicatorBar.totalPage * progress) / indicatorBar.maxProgress + 1;
            if (indicatorBar.currentPage > indicatorBar.totalPage) {
                indicatorBar.currentPage = indicatorBar.totalPage;
            }
            indicatorBar.tipText.setText(String.valueOf(indicatorBar.currentPage));
            indicatorBar.currentPageText.setText(indicatorBar.currentPage + "/" + indicatorBar.totalPage);
            indicatorBar.moveTip(progress, 0);
            Logger.error("ComicReader", "page in change is " + indicatorBar.currentPage);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStartTrackingTouch() ");
        // The label selects the event strings; any other label, or null, reports nothing.
        if (indicatorBar.label != null && indicatorBar.label.equalsIgnoreCase("3")) {
            indicatorBar.reportEvent("rmz_process", "rmzp_flip_progressbar", "read_magazine");
        } else if (indicatorBar.label != null && indicatorBar.label.equalsIgnoreCase("2")) {
            indicatorBar.reportEvent("rc_process", "rcp_flip_progressbar", "read_comic");
        }
        indicatorBar.tipText.setText(String.valueOf(indicatorBar.currentPage));
        indicatorBar.tipText.setVisibility(View.VISIBLE);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStopTrackingTouch() ");
        indicatorBar.tipText.setVisibility(View.GONE);
        indicatorBar.updateProgress(indicatorBar.currentPage, false);
    }
}
