/*
 * Turns drags on the panel's seek bar into a page choice. While dragging, it updates the counter
 * and the tip. On release, it seeks only when online, or when chapterMode is "1" outside preview
 * mode; otherwise it snaps back and shows a network error.
 */
package com.obletec.bplusc.reader.navigation;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private int selectedPage;

    final SeekControlPanel panel;
    
    SeekBarListener(SeekControlPanel panel) {
        this.panel = panel;
        selectedPage = 1;
    }

    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if (fromUser) {
            // Maps progress to a 1-based page. With max 100 and 7 chapters, progress 50 gives 4,
            // and progress 100 gives 8, which is capped to 7.
            selectedPage = progress * panel.chapterCount / panel.maxProgress + 1;
            if (selectedPage > panel.chapterCount) {
                selectedPage = panel.chapterCount;
            }
            if (NetworkStateManager.getInstance(panel.context).isConnected() || (!panel.previewMode && "1".equalsIgnoreCase(panel.chapterMode))) {
                panel.currentPageText.setText(selectedPage + "/" + panel.chapterCount);
            }
            panel.updateSeekTip(progress);
            panel.progressValue = progress;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saved so that a release that cannot seek restores the starting position.
        panel.savedProgress = panel.seekBar.getProgress();
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)panel.seekTipsText.getLayoutParams();
        panel.seekTipsText.setVisibility(View.VISIBLE);
    }
    
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.seekTipsText.setVisibility(View.GONE);

        if (NetworkStateManager.getInstance(panel.context).isConnected() || (!panel.previewMode && "1".equalsIgnoreCase(panel.chapterMode))) {
            // onSeekTo gets both the new page and the previous one, so currentPageIndex changes
            // only after the call.
            panel.listener.onSeekTo(selectedPage, panel.currentPageIndex);
            panel.setProgressForPage(selectedPage);
            panel.currentPageIndex = selectedPage;
        } else {
            panel.seekBar.setProgress(panel.savedProgress);
            Toast.makeText(panel.context, panel.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }
}
