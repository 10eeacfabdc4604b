/*
 * Runnable that resumes the player's progress updates by calling startProgressUpdater.
 */
package com.obletec.bplusc.reader.listeningbook;

class PlaybackRefresher implements Runnable {
	final StreamPlayer player;
	
	PlaybackRefresher(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
	public void run() {
		player.startProgressUpdater();

	}

}
