/*
 * ResendListener that repeats a failed request when the user retries. Code 67 re-requests the
 * current chapter page and code 91 reloads the notes; other codes and declined retries do nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class ChapterListViewRetryListener implements ResendListener {

	final ChapterListView chapterView;
	final int requestCode;

	ChapterListViewRetryListener(ChapterListView chapterView, int requestCode) {
		this.chapterView = chapterView;
		this.requestCode = requestCode;
	}

	@Override
	public void resendRequest(boolean isRetried) {
		if (isRetried) {
			if (requestCode == 67) {
				// A contentId_page key is recorded before the request. For example, content c1 on
				// page 2 gives the key c1_2 and startIndex (2-1)*20+1 = 21.
				ChapterListView.pendingRequests.add(chapterView.contentId + "_" + chapterView.chapterPageIndex);
				chapterView.startIndex = (chapterView.chapterPageIndex - 1) * 20 + 1;
				chapterView.requestChapterPage();
			} else if (requestCode == 91) {
				// The note start follows the same 20-per-page rule, so page 1 starts at 1.
				chapterView.startIndex = (chapterView.notePageIndex - 1) * 20 + 1;
				chapterView.loginThenReload();
			}
		} else if (requestCode == 67) {
		}
	}
}
