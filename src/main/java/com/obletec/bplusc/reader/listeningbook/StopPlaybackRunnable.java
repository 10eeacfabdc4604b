/*
 * Runnable that calls the player's startPlayback when it runs.
 */
package com.obletec.bplusc.reader.listeningbook;

class StopPlaybackRunnable implements Runnable {
	final StreamPlayer player;
	
	StopPlaybackRunnable(StreamPlayer player)
    {
		this.player=player;
	}

	@Override
	public void run() {
		player.startPlayback();
		
		
	}

}
