/*
 * Fast-forward button handler for CMMediaController. While playback is paused it only moves a
 * pending position forward and redraws the progress. While playing it seeks the player by
 * seekStep, capped at the duration.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.util.Logger;

//快进
class FastForwardClickListener implements View.OnClickListener {

    final CMMediaController controller;

    FastForwardClickListener(CMMediaController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.suspended = true;
        if (!controller.playerControl.isPlaying()) {
            Logger.debug(CMMediaController.logTag, "mFfwdListener : not playing");
            // A positive pendingPosition means earlier presses already moved the target, so each
            // further press adds another step; otherwise the step is added to the real playback
            // position.
            if (controller.pendingPosition > 0) {
                controller.pendingPosition += controller.seekStep;
            } else {
                controller.pendingPosition = controller.playerControl
                        .getCurrentPosition() + controller.seekStep;
            }
            controller.updateProgress(controller.pendingPosition);
        } else {
            Logger.debug(CMMediaController.logTag, "mFfwdListener: playing...");
            int currentPosition = controller.playerControl.getCurrentPosition();
            int duration = controller.playerControl.getDuration();
            Logger.debug(CMMediaController.logTag, "mFfwdListener: before seek pos: "
                    + currentPosition);
            int newPosition = currentPosition + controller.seekStep;
            // Caps at the end: with duration 60000, position 58000 and a step of 5000, the result
            // 63000 becomes 60000.
            if (newPosition >= duration) {
                newPosition = duration;
            }
            controller.playerControl.seekTo(newPosition);
            controller.pendingPosition = newPosition;
            controller.refreshProgress();
        }
        controller.show(10000);
    }
}
