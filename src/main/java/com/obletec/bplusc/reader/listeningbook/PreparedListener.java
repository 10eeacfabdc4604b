/*
 * After a transferred buffer is prepared, marks the player PLAYING and starts it without
 * requesting audio focus. It also clears the favorite state, resets mCurPosition to 0 and starts
 * progress updates. Finally it closes and clears the player's file input stream.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

import java.io.IOException;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final StreamPlayer player;
	
	PreparedListener(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("ListeningBook", "StreamingMediaPlayer. preparedListenerForTransfer...");
        if (player.mMediaPlayer != null) {
        	
        	player.mMediaState = PlayerState.PLAYING;
        	player.mMediaPlayer.start();
        	((ListeningBookActivity)player.mContext).setFavoriteState(false);
            player.mCurPosition = 0;
            player.startProgressUpdater();

        } else {
            Logger.debug("ListeningBook", "StreamingMediaPlayer. mMediaPlayer is null, should not come here!!!");
        }

        // The stream is closed even when mMediaPlayer is null, and the field is cleared even if
        // closing fails.
        if (player.mFileInputStream != null) {
            try {
            	player.mFileInputStream.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
            
            player.mFileInputStream = null;
        }
    }
}
