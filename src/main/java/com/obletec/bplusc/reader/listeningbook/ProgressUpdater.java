/*
 * Shows the total duration and the current time in the player's two text views.
 */
package com.obletec.bplusc.reader.listeningbook;

class ProgressUpdater implements Runnable {
	final StreamPlayer player;
    
    ProgressUpdater(StreamPlayer player) {
		this.player=player;
	}
    
	@Override
    public void run() {
        /* Show the total duration and the current offset time */
		
		player.mTotal = (long) (player.mTotalSize / 4.0);
        // mTotal is mTotalSize / 4.0 truncated, and both values are divided by 1000 before
        // formatting. For example, mTotalSize 240000 gives mTotal 60000, or 60 seconds, shown as
        // 01:00.
        player.mTitleDisplay.setText(TimeFormatter.formatTime(player.mContext, (player.mTotal / 1000)));
        player.mMediaTimeDisplay.setText(TimeFormatter.formatTime(player.mContext,
        		player.mOffset/1000));

    }

}
