/*
 * Receives notice when download entries are cleared, added or removed.
 */
package com.obletec.bplusc.reader;

public interface DownloadListener {

	void onDownloadsCleared();

	void onDownloadAdded(ChapterInfo chapterClone);

	void onDownloadRemoved(ChapterInfo chapterClone);
}
