package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

/**
 * Completion listener for media player.
 * 
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerWrapper owner;

    /**
     * @param owner
     */
    CompletionListener(final MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // With no handler set, completion is dropped and completed stays false.
        // PlayerMessageHandler handles message 1.
        if (owner.handler != null) {

            owner.owner.completed = true;

            // Pop out all pending completion messages
            owner.handler.removeMessages(1);
            owner.handler.sendMessage(owner.handler.obtainMessage(1));
        }
    }
}
