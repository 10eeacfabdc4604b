/*
 * On click, marks which chapters of contentId are already downloaded, then starts downloading the
 * selected chapters, in that order.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ChapterListClickListener implements View.OnClickListener {
    final BookChapterList chapterList;

    ChapterListClickListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onClick(View v) {
        this.chapterList.markDownloadedChapters(this.chapterList.contentId);
        this.chapterList.downloadSelectedChapters();
    }
}
