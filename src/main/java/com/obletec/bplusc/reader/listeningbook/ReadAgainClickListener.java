/*
 * Replays the chapter from the start when chosen in the end dialog. After a tracking event and
 * showNetworkError, it sets offset to 0. Local books then clear completed, stop and toggle play.
 * Online books reset the stream player and stream filePath again from offset 0 with chapterInfo.
 * The replay dialog is dismissed last.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * Process click event for 'read again' in listen end dialog.
 * 
 */
class ReadAgainClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    ReadAgainClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
    	activity.startTrackOKEvent("rlsb_end_recommend", 
	"rlsber_read_again", activity.trackPage);
        activity.showNetworkError();
        activity.rootView.setAutoHide(true);
        activity.offset = 0;
        if (!activity.isOnline) {
            if (activity.localPlayer.completed) {
                activity.localPlayer.completed = false;
            }

            activity.localPlayer.stop();

            activity.togglePlayPause();
        } else {

            activity.streamPlayer.reset();
            activity.streamPlayer.startStreaming(activity.filePath, activity.offset, activity.chapterInfo);
        }

        activity.replayDialog.dismiss();
    }
}
