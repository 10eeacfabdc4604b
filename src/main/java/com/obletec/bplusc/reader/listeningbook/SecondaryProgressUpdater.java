/*
 * Sets the seek bar's buffered progress, on a 0 to 1000 scale, from the player's offset and
 * downloaded bytes.
 */
package com.obletec.bplusc.reader.listeningbook;

class SecondaryProgressUpdater implements Runnable {
	final StreamPlayer player;
	SecondaryProgressUpdater(StreamPlayer player)
    {
		this.player=player;
	}
	@Override
	public void run() {
		/*
		 * buffered progress = (start offset + downloaded bytes) / total size
		 */
		if (player.mMediaState == PlayerState.UNINITIALIZED) {
            player.mSeekBar.setSecondaryProgress(0);
        } else {
           
        	// mOffset times 4 gives the byte start, matching startDownload. For example, offset
        	// 1000 with 36000 bytes downloaded out of 80000 gives 40000 / 80000 = 0.5, or
        	// secondary progress 500.
        	float loadProgress=(float) ((long) (player.mOffset * 4.0) + player.mBytesDownloaded)
                    / player.mTotalSize;
            player.mSeekBar.setSecondaryProgress((int) (loadProgress * 1000.0F));

        }
	}

}
