/*
 * Handles MediaPlayer errors for the StreamPlayer and first marks it ERROR. A server-died error
 * releases the player and sends message 4 to the playback handler, which shows an error and
 * finishes the activity. Any other error depends on the download state: if the download is
 * incomplete the download restarts from the current absolute position, and if it is complete the
 * player is rebuilt from the downloaded file.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obletec.bplusc.util.Logger;

/**
 * handle the error when playing
 *
 */

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	
	final StreamPlayer player;
	
	PlaybackErrorListener(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells MediaPlayer the error is handled. Returning false, as the other
		// branch does, makes MediaPlayer also call its completion listener.
		boolean ret=true;
		player.mMediaState = PlayerState.ERROR;
		
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
        	if (player.mMediaPlayer != null) {
        		player.mMediaPlayer.release();
        		player.mMediaPlayer = null;
        	}
        	if (player.mPlayHandler != null) {
        		player.mPlayHandler.sendEmptyMessage(4);
        	}
		} else {
			Logger.debug("ListeningBook", "StreamingMediaPlayer. errorlistener error occurs");
            ret=false;

            if (player.mMediaPlayer != null) {

                if (!player.mDownloadComplete) {

                    // this case, media player should reload from new offset
                    player.mOffset = player.mOffset + player.mPlayPosition;
                    player.mMediaPlayer.release();
                    player.mMediaPlayer = null;
                    // mOffset now holds the absolute position; for example, an offset of 60000
                    // plus a play position of 15000 restarts the download at 75000.
                    player.restartDownload(player.mOffset);
                } else {

                    // this case, media player can reload from beginning and seek from position
                    player.mMediaPlayer.release();
                    player.mMediaPlayer = null;
                    // The new player seeks to mPlayPosition and gets the prepared and completion
                    // listeners again, because a fresh instance carries none of the old settings.
                    player.mTmpMediaPlayer = player.createPlayer(player.mDownloader.getDownloadFile());
                    player.mTmpMediaPlayer.seekTo(player.mPlayPosition);
                    player.mMediaPlayer = player.mTmpMediaPlayer;
                    player.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.mMediaPlayer.setWakeMode(player.mContext, PowerManager.PARTIAL_WAKE_LOCK);
                    player.mMediaPlayer.setOnPreparedListener(player.mListenerPrepared);
                    player.mMediaPlayer.setOnCompletionListener(player.mListenerCompletion);
                }
            } else {
                if (player.mPlayHandler != null) {
                	player.mPlayHandler.sendEmptyMessage(4);
                }
                Logger.debug("ListeningBook", "StreamingMediaPlayer. should not come here!!!!!!!");
            }


        }
		return ret;
	}

}
