/*
 * Restarts streaming from the point reached, after dismissing the dialog. The position is the
 * player's mOffset plus the MediaPlayer's current position, for example 60000 + 15000 = 75000 ms.
 * The old MediaPlayer is stopped, released, cleared and marked UNINITIALIZED before startStreaming
 * reopens the same data source and book. Without a MediaPlayer, streaming restarts at mOffset.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * Restart playback from the current position.
 */
class PlaybackRestartClickListener implements View.OnClickListener {
    final PlaybackHandler handler;
    final ReaderAlertDialog dialog;

    PlaybackRestartClickListener(final PlaybackHandler handler, final ReaderAlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        long position = this.handler.player.mOffset;
        if (this.handler.player.mMediaPlayer != null) {
            position += this.handler.player.mMediaPlayer.getCurrentPosition();
            this.handler.player.mMediaPlayer.stop();
            this.handler.player.mMediaPlayer.release();
            this.handler.player.mMediaPlayer = null;
            this.handler.player.mMediaState = PlayerState.UNINITIALIZED;
        }
        this.handler.player.startStreaming(this.handler.player.mDataSource, position, this.handler.player.mCurrentListeningBook);
    }
}
