/*
 * Runs chapter list page updates on the handler's thread. Message 0 shows the loading dialog.
 * Message 1, sent by setChapters, puts the chapter block into the layout, shows the tab title,
 * dismisses the dialog and loads the current page, unless the page has been cancelled.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class ChapterListPageHandler extends Handler {
    final LocalBookChapterListPage page;

    ChapterListPageHandler(LocalBookChapterListPage localBookChapterListPage) {
        page = localBookChapterListPage;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        case 0:
            page.showChapterDialog();
            break;
        case 1:
            if (!page.cancelled) {
                page.emptyListPlaceholder = false;
                page.chapterLayout.removeAllViews();
                page.chapterLayout.addView(page.chapterListBlock);
                page.tabTitle.setVisibility(View.VISIBLE);
                // A missing or empty chapter list gets one "first page" entry at offset 0, and
                // emptyListPlaceholder is set, so openChapter later blanks that entry's title.
                if (page.chapters == null) {
                    page.chapters = new ArrayList();
                }
                if (page.chapters.size() == 0) {
                    page.emptyListPlaceholder = true;
                    page.chapters.add(new ChapterInfo(page.context.getString(R.string.chapter_first_page), 0L));
                }
                page.dismissDialog();
                page.loadPage();
            }
            break;
        }
    }
}
