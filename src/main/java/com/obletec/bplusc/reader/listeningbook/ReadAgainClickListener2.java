/*
 * Handles the read-again click: it records a tracking event, reactivates the root view and, when
 * offline, restarts local playback before dismissing the replay question dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ReadAgainClickListener2 implements View.OnClickListener {
    final ListeningBookActivity activity;

    ReadAgainClickListener2(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // rlsber_read_again
        activity.startTrackOKEvent("rlsb_end_recommend", "rlsber_read_again", activity.trackPage);
        activity.showNetworkError();
        activity.rootView.setActive(true);
        if (!activity.isOnline) {
            // The completed flag is cleared and offset reset to 0 before stop and togglePlayPause,
            // so the replay begins at offset 0 with the player no longer marked completed.
            if (activity.localPlayer.completed) {
                activity.localPlayer.completed = false;
            }
            activity.offset = 0;
            activity.localPlayer.stop();
            activity.togglePlayPause();
        }
        activity.replayQuestionDialog.dismiss();
    }
}
