/*
 * Runs once the stream is fully loaded: it refreshes the player, asks the downloader to stop with
 * code 31 and deletes its temporary download file.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

class DataLoadedRunnable implements Runnable {
	final StreamPlayer player;
	
	DataLoadedRunnable(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
	public void run() {
		Logger.verbose("ListeningBook", "StreamingMediaPlayer. fireDataFullyLoaded...//..//");

		/*
		 * 下载完全后,停止缓存数据接收
		 * 刷新播放器
		 */
		player.refreshPlayer();
		// Code 31 is the stop value that DownloadHandler and writeChunk check before writing more
		// data.
		player.mDownloader.requestStop(31);
		player.mDownloader.deleteDownloadFile();

	}
}
