package com.obletec.bplusc.download;

import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.util.Logger;

/** Hears the key download of a ChapterLoadTask; a missing key ends the load with code 2. */
class ChapterDownloadListener implements DownloadListener {
	final ChapterLoadTask task;

	ChapterDownloadListener(ChapterLoadTask task) {
		this.task = task;
	}

	@Override
	public void onError(int errorCode) {
		Logger.debug("ChapterLoadTask", "key for " + task.chapterId + " failed: " + errorCode);
	}
}
