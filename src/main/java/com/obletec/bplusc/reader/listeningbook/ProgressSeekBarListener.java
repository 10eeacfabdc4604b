/*
 * Maps seek-bar drags to playback positions, treating progress as per-mille of the length. Local
 * books convert it into milliseconds of the duration and keep that in savedPosition. Online books
 * keep the raw progress in savedPosition and derive only a display time from mTotal. Touch start
 * pauses the stream and shows the time tip, and drags update the tip. On release, local books seek
 * after starting playback, and online books do a per-mille seek and resume.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * Process events for touching seek bar.
 * 
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    ProgressSeekBarListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar bar, final int progress,
    		final boolean fromUser) {
        // Only user drags change savedPosition; programmatic progress updates just keep the title
        // bar shown.
        if (fromUser) {
            Long timeMS = 0L;

            if (!activity.isOnline) {
                // With a duration of 600000 ms and progress 250, this gives 150000 ms, which is
                // passed to formatTime as 150 seconds.
                activity.savedPosition = (activity.duration * progress) / 1000L;
                timeMS = activity.savedPosition;
            } else {
                activity.savedPosition = progress;
                timeMS = (activity.streamPlayer.mTotal * progress)
                		/ 1000L;

                // 流式听书：拖到末尾时停止播放
                if (activity.savedPosition >= 1000L) {
                    // Dragging a streamed book to the end disables the bar and ends playback at
                    // once instead of seeking.
                    activity.seekBar.setEnabled(false);
                    activity.streamPlayer.onPlayComplete();
                }
            }
            final String timeText = TimeFormatter.formatTime(activity.appContext, timeMS / 1000);
            activity.scrollIndicator.showTipAt(progress, timeText);
            activity.rootView.setAutoHide(false);

        }

        activity.titleBar.setAutoHide(false);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar bar) {
    	activity.startTrackOKEvent("rlsb_process", 
			"rlsbp_flip_progressbar", activity.trackPage);
        Logger.debug("ListeningBook", "onStartTrackingTouch.....");

        // 流式特殊处理
        if (activity.isOnline) {
            // The stream stays paused for the whole drag and is resumed on release unless it has
            // finished.
            activity.streamPlayer.pause();
        }

        final int progress = bar.getProgress();
        Long timeMS = 0L;

        if (!activity.isOnline) {
            activity.savedPosition = (activity.duration * progress)
            		/ 1000L;
            timeMS = activity.savedPosition;
        } else {
            activity.savedPosition = progress;
            timeMS = (activity.streamPlayer.mTotal * progress)
            		/ 1000L;

            // 流式听书：拖到末尾时停止播放
            if (activity.savedPosition >= 1000L) {
                activity.seekBar.setEnabled(false);
                activity.streamPlayer.onPlayComplete();
            }
        }

        final String timeText = TimeFormatter.formatTime(activity.appContext, timeMS / 1000);
        activity.scrollIndicator.showTip(String.valueOf(timeText));

        activity.rootView.setAutoHide(false);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar bar) {
        Logger.debug("ListeningBook", "onStopTrackingTouch.....");

        if (!activity.isOnline) {
            if (!activity.localPlayer.isPlaying()) {
                activity.timeStartText.setVisibility(View.VISIBLE);
                activity.playButton.setBackgroundDrawable(SkinManager.getDrawable(
                        R.drawable.listenbook_pause));
                activity.localPlayer.play();
            }
            if (activity.localPlayer.completed) {
                activity.localPlayer.completed = false;
            }
            activity.localPlayer.seekTo(activity.savedPosition);
        } else {
            if (activity.streamPlayer != null && !activity.streamPlayer.mFinished) {
                activity.seekBar.setEnabled(false);
                // The stream seek receives the raw per-mille progress, with 1000 as its scale.
                activity.streamPlayer.seekTo((int) activity.savedPosition,
                		1000);
                activity.streamPlayer.resume();
            } else {
                // A finished stream is not seeked; its buffered (secondary) progress is cleared on
                // both bars.
                activity.scrollIndicator.progressBar.setSecondaryProgress(0);
                activity.seekBar.setSecondaryProgress(0);
            }
        }
        activity.scrollIndicator.setProgress(bar.getProgress());

        // 标题不因表层的拖动而消失
        activity.rootView.setAutoHide(true);

    }

}
