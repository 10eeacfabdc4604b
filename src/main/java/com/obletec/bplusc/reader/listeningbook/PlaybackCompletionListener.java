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
		 // Releases and nulls the MediaPlayer so later calls see no player, then broadcasts
		 // completion.
		 player.state = PlayerState.UNINITIALIZED;
         player.finished = true;
         if (player.player != null) {
        	 player.player.stop();
        	 player.player.release();
        	 player.player = null;
         }
         player.sendBroadcastAction("com.renvilia.reader.qljx.listeningbook.palyedcomplete");
	}

}
