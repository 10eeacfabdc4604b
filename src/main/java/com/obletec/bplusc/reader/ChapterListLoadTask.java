/*
 * Requests one page of notes, 20 at a time, for the content shown in a ChapterListView, creating
 * its UserNoteLoader on first use with the view's handler so results come back through that
 * handler.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.recentlyread.UserNoteLoader;
import com.obletec.bplusc.util.Logger;

/**
 * 书摘加载
 */
class ChapterListLoadTask extends LoginCallback {

	final ChapterListView chapterListView;
	
	ChapterListLoadTask(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void execute() {
		if (chapterListView.noteProvider == null) {
			chapterListView.noteProvider = new UserNoteLoader(
					chapterListView.context, chapterListView.contentId, chapterListView.handler);
		}

		Bundle bundle = new Bundle();
		bundle.putString("contentId", chapterListView.contentId);
		// With 20 or fewer notes there is only one page, so start is 1 and notePageIndex is reset
		// to 1; otherwise start is 1-based, e.g. page 3 gives (3 - 1) * 20 + 1 = 41.
		if (chapterListView.totalNoteCount <= 20) {
			bundle.putInt("start", 1);
			chapterListView.notePageIndex = 1;
		} else {
			bundle.putInt("start", ((chapterListView.notePageIndex - 1)
					* 20 + 1));
		}
		Logger.info("zc", "chapterlistview...1631....start="+ bundle.getInt("start"));
		bundle.putInt("count", 20);
		chapterListView.noteProvider.requestNotes(bundle);
	}
};
