/*
 * Runnable that moves downloaded data into playback by calling the player's transferBuffer.
 */
package com.obletec.bplusc.reader.listeningbook;

class StartPlaybackRunnable implements Runnable {
	final StreamPlayer player;
	
	StartPlaybackRunnable(StreamPlayer player)
    {
	    this.player=player;
	}
	@Override
	public void run() {
		player.transferBuffer();
	}

}
