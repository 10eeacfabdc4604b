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
        // The resume point is the load offset plus the position inside the current stream, e.g. a
        // startPosition of 60000 plus 5000 gives 65000.
        long position = this.handler.player.startPosition;
        if (this.handler.player.mediaPlayer != null) {
            position += this.handler.player.mediaPlayer.getCurrentPosition();
            // The old player is stopped, released and nulled, and the state set to UNINITIALIZED,
            // before play() is called.
            this.handler.player.mediaPlayer.stop();
            this.handler.player.mediaPlayer.release();
            this.handler.player.mediaPlayer = null;
            this.handler.player.state = PlayerState.UNINITIALIZED;
        }
        this.handler.player.play(this.handler.player.filePath, position, this.handler.player.chapterInfo);
    }
}
