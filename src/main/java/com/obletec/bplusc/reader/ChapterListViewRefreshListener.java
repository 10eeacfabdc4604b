/*
 * Click handler that first looks up the download record for the view's content, then starts
 * downloading the selected chapters.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ChapterListViewRefreshListener implements View.OnClickListener {

	final ChapterListView chapterView;

	ChapterListViewRefreshListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onClick(View v) {
		chapterView.findDownloadRecord(chapterView.contentId);
		chapterView.downloadSelectedChapters();
	}
}
