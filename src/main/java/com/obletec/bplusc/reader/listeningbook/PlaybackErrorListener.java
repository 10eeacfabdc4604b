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
		boolean ret=true;
		player.state = PlayerState.ERROR;
		
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
        	if (player.player != null) {
        		player.player.release();
        		player.player = null;
        	}
        	if (player.eventHandler != null) {
        		// Message 4 makes PlaybackHandler show an error toast and finish the activity.
        		player.eventHandler.sendEmptyMessage(4);
        	}
		} else {
			Logger.debug("ListeningBook", "StreamingMediaPlayer. errorlistener error occurs");
            ret=false;

            if (player.player != null) {

                if (!player.downloadComplete) {

                    // this case, media player should reload from new offset
                    player.offset = player.offset + player.playPosition;
                    player.player.release();
                    player.player = null;
                    player.restartDownload(player.offset);
                } else {

                    // this case, media player can reload from beginning and seek from position
                    player.player.release();
                    player.player = null;
                    // With the whole file present, a new player opens it and seeks back to the
                    // last position. The listeners are set again because the old player is gone.
                    player.tmpPlayer = player.createMediaPlayer(player.downloader.getDownloadFile());
                    player.tmpPlayer.seekTo(player.playPosition);
                    player.player = player.tmpPlayer;
                    player.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.player.setWakeMode(player.context, PowerManager.PARTIAL_WAKE_LOCK);
                    player.player.setOnPreparedListener(player.preparedListener);
                    player.player.setOnCompletionListener(player.completionListener);
                }
            } else {
                if (player.eventHandler != null) {
                	player.eventHandler.sendEmptyMessage(4);
                }
                Logger.debug("ListeningBook", "StreamingMediaPlayer. should not come here!!!!!!!");
            }


        }
		return ret;
	}

}
