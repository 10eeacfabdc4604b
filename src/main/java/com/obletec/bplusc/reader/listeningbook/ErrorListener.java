/*
 * Reacts to media player errors reported to a MediaPlayerWrapper. When the media server dies, it
 * releases the shared BookPlayerInterface.player, replaces it with a new wrapper for the same
 * owner and shows a start-error toast. It then returns true so the error counts as handled. Any
 * other error shows a timeout toast only while the owner's isStreaming() is true, and returns
 * false, which lets MediaPlayer go on to call its completion listener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * Error listener for media player.
 * 
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlayerWrapper owner;

    /**
     * @param owner
     */
    ErrorListener(final MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    /**
     * service error.
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        boolean flag = false;

        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // MEDIA_ERROR_SERVER_DIED: recreate the shared player
            if (owner.mediaPlayer != null) {
                BookPlayerInterface.player.release();
            }

            BookPlayerInterface.player = new MediaPlayerWrapper(owner.owner, owner.owner.context);

            if (owner.owner.context != null) {
                Toast.makeText(owner.owner.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();

            }
            
            if (owner.handler != null) {
                // Message 0 makes PlayerMessageHandler mark the player not ready and broadcast the
                // exception action. It goes through the old wrapper's handler, because the new
                // wrapper has no handler yet.
                owner.handler.sendMessage(owner.handler.obtainMessage(0));
            }

            flag = true;
        } else if (!owner.owner.isStreaming()) {
        	Logger.error("ListeningBook", "errorlistener");
            if (owner.owner.context != null) {
                Toast.makeText(owner.owner.context, R.string.timeout_exception, Toast.LENGTH_SHORT).show();
            }
            
            if (owner.handler != null) {
                owner.handler.sendMessage(owner.handler.obtainMessage(0));
            }
        }

        return flag;
    }
}
