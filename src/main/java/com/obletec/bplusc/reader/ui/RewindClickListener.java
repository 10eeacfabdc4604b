/*
 * Rewind button handler for CMMediaController, mirroring fast-forward: paused playback only moves
 * pendingPosition back by seekStep, while playing playback seeks back and refreshes the progress.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

//listeners
class RewindClickListener implements View.OnClickListener {

    final CMMediaController controller;

    RewindClickListener(CMMediaController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.suspended = true;
        if (!controller.playerControl.isPlaying()) {
            // While paused, later presses keep subtracting from the accumulated target; the first
            // press starts from the current position.
            if (controller.pendingPosition > 0) {
                controller.pendingPosition -= controller.seekStep;
            } else {
                controller.pendingPosition = controller.playerControl
                        .getCurrentPosition() - controller.seekStep;
            }
        } else {
            int currentPosition = controller.playerControl.getCurrentPosition()
                    - controller.seekStep;
            // Clamps at the start: position 3000 with a step of 5000 gives -2000, which becomes 0.
            if (currentPosition <= 0)
                currentPosition = 0;
            controller.playerControl.seekTo(currentPosition);
            controller.pendingPosition = currentPosition;
            controller.refreshProgress();
        }
        controller.show(10000);
    }
}
