package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

/**
 * Listener indicating the player is in ready status.
 * 
 */
class PreparedListener2 implements MediaPlayer.OnPreparedListener {
    final MediaPlayerWrapper owner;

    /**
     * @param owner
     */
    PreparedListener2(final MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // prepared is set even with no handler. Message 2 makes PlayerMessageHandler start
        // playback and seek to startPosition.
        owner.prepared = true;

        if (owner.handler != null) {

            // Pop out all pending prepared messages
            owner.handler.removeMessages(2);
            owner.handler.sendMessage(owner.handler.obtainMessage(2));
        }
    }
}
