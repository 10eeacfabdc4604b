/*
 * LoginCallback that requests one page of up to 20 user notes for the view's content. It creates
 * the UserNoteLoader on first use, which later responses reach through chapterView.handler, and it
 * shows progress before sending.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.recentlyread.UserNoteLoader;
import com.obletec.bplusc.util.Logger;

class ChapterListViewLoadTask extends LoginCallback {

	final ChapterListView chapterView;

	ChapterListViewLoadTask(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void execute() {
		if (chapterView.noteProvider == null) {
			chapterView.noteProvider = new UserNoteLoader(
					chapterView.context, chapterView.contentId,
					chapterView.handler);
		}
		Bundle bundle = new Bundle();
		bundle.putString("contentId",
				chapterView.contentId);
		// With 20 or fewer notes in total everything fits on page 1, so the page index is reset.
		// Otherwise start is the first item of the current page; for example, page 3 gives
		// (3-1)*20+1 = 41.
		if (chapterView.totalNoteCount <= 20) {
			bundle.putInt("start", 1);
			chapterView.notePageIndex = 1;
		} else {
			bundle.putInt("start",
					(chapterView.notePageIndex - 1)
							* 20 + 1);
		}
		Logger.info("ChapterListView",
				"chapterlistview...1631....start="
						+ bundle.getInt("start"));
		// count matches the page size of 20 used to compute start.
		bundle.putInt("count", 20);
		chapterView.showProgress();
		chapterView.noteProvider.requestNotes(bundle);
	}
}
