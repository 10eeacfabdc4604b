/*
 * Records buffering progress: each update stores the player's percent (0 to 100) in
 * TimeFormatter.cachedSeconds and broadcasts the buffer-update action through the wrapper's owning
 * BookPlayerInterface.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

/**
 * Media player buffering listener.
 * 
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MediaPlayerWrapper owner;

    /**
     * @param owner
     */
    BufferingListener(final MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        TimeFormatter.cachedSeconds = percent;
        owner.owner.sendAction("com.renvilia.reader.qljx.listeningbook.bufferupdate");
    }
}
