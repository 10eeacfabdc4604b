/*
 * Seek bar listener for CMMediaController. Dragging by the user records the target in
 * pendingPosition. Releasing the thumb seeks the player if it is playing, and otherwise only
 * redraws the progress at that target.
 */
package com.obletec.bplusc.reader.ui;

import android.widget.SeekBar;

import com.obletec.bplusc.util.Logger;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CMMediaController controller;

    ProgressSeekListener(CMMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Progress changes made by code are ignored so they cannot overwrite the target the user
        // picked.
        if (!fromuser) {
            return;
        }
        Logger.debug(CMMediaController.logTag, "onProgressChanged...");
        controller.pendingPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.show(10000);
        Logger.debug(CMMediaController.logTag, "onStartTrackingTouch...");
        controller.seeking = true;
        // Marks a drag in progress and drops any queued uiHandler message with code 2 before the
        // drag continues.
        controller.uiHandler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        Logger.debug(CMMediaController.logTag, "onStopTrackingTouch...");
        controller.seeking = false;
        // A null player falls into the else branch, so the release only updates the displayed
        // progress.
        if (controller.playerControl != null && controller.playerControl.isPlaying()) {
            controller.playerControl.seekTo(controller.pendingPosition);
            controller.refreshProgress();
            controller.updatePlayIcon();
        } else {
            controller.updateProgress(controller.pendingPosition);
        }
        controller.show(10000);
    }

}
