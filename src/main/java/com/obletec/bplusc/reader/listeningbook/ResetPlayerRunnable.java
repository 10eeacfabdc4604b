/*
 * Runnable that calls the player's startPlayback, the same action StopPlaybackRunnable performs.
 */
package com.obletec.bplusc.reader.listeningbook;

class ResetPlayerRunnable implements Runnable {
	final StreamPlayer player;
	
	ResetPlayerRunnable(StreamPlayer player)
    {
		this.player=player;
	}

	@Override
	public void run() {
		player.startPlayback();
	}

}
