/*
 * Toggles play and pause on the local player when the activity is not online, and on the stream
 * player otherwise. Starting from a non-playing state first requests audio focus, and returns
 * without toggling if the request is refused. Pausing skips the request because the && stops at
 * isPlaying(). After a successful toggle, the elapsed-time text is shown and the title bar is kept
 * from auto-hiding.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * To handle click event for playing or pausing audio.
 * 
 */
class PlayPauseClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    PlayPauseClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (!activity.isOnline) {
            if (activity.localPlayer.completed) {
                activity.localPlayer.completed = false;
            }

            // 初始化Audio Focus，先申请Audio Focus
            if (!activity.localPlayer.isPlaying() && 
                    !AudioFocusManager.getInstance(activity)
                    .requestAudioFocus()) {
                Logger.info("ListeningBook", "can't get audio focus");
                return;
            } else {

                activity.togglePlayPause();
                activity.timeStartText.setVisibility(View.VISIBLE);
            }
        } else {

            // 初始化Audio Focus，先申请Audio Focus
            if (!activity.streamPlayer.isPlaying()
                    && !AudioFocusManager.getInstance(activity)
                            .requestAudioFocus()) {
                Logger.info("ListeningBook", "can't get audio focus");
                return;
            } else {

                activity.streamPlayer.togglePlayPause();

                activity.timeStartText.setVisibility(View.VISIBLE);
            }
        }

        activity.titleBar.setAutoHide(false);
    }
}
