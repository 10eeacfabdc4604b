/*
 * Starts the StreamPlayer's MediaPlayer once it is prepared, but only when audio focus is granted.
 * On start it clears the activity's favorite state, marks the player PLAYING, enables the controls
 * and begins progress updates.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

class CompletePreparedListener implements MediaPlayer.OnPreparedListener {
	final StreamPlayer player;
	CompletePreparedListener(StreamPlayer player)
    {
		this.player=player;
	}
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("ListeningBook", "StreamingMediaPlayer. preparedListener for complete...");
        
        if (AudioFocusManager.getInstance(player.mContext).requestAudioFocus()) {
            // The player field can be nulled elsewhere, for example by PlaybackErrorListener, so
            // nothing starts then even with focus granted.
            if (player.mMediaPlayer != null) {
            	player.mMediaPlayer.start();
            	
            	((ListeningBookActivity)player.mContext).setFavoriteState(false);
            	player.mMediaState = PlayerState.PLAYING;
            	
            	player.setControlsEnabled(true);
                
            	player.startProgressUpdater();
            }
        }
    }
}
