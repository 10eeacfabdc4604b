/*
 * When playback ends, marks the player UNINITIALIZED and finished, stops and releases any
 * MediaPlayer it holds, and broadcasts the played-complete action.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final StreamPlayer player;
		
	PlaybackCompletionListener(StreamPlayer player)
    {
		this.player=player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		 player.mMediaState = PlayerState.UNINITIALIZED;
         player.mFinished = true;
         // Nulling after release keeps later code from calling a released player, and the null
         // check makes a repeated completion harmless.
         if (player.mMediaPlayer != null) {
        	 player.mMediaPlayer.stop();
        	 player.mMediaPlayer.release();
        	 player.mMediaPlayer = null;
         }
         player.sendBroadcastAction("com.renvilia.reader.qljx.listeningbook.palyedcomplete");
	}

}
