/*
 * When one buffered part finishes playing, marks the player PART_COMPLETE. It then posts the
 * resume task if the whole download is complete, or otherwise moves more downloaded data into
 * playback through transferBuffer.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

/**
 * handle the end when playing finish
 *
 */

class PartCompletionListener implements MediaPlayer.OnCompletionListener {

	final StreamPlayer player;
		
	PartCompletionListener(StreamPlayer player)
    {
		this.player=player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.mMediaState = PlayerState.PART_COMPLETE;
		if (player.mDownloadComplete) {
			player.postResumeTask();
		} else {
			player.transferBuffer();
		}
	}

}
