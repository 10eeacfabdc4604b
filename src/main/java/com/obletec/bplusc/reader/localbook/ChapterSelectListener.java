/*
 * Opens the chosen chapter through the page, then sets the page's cancelled flag, so a later
 * setChapters or handler message 1 no longer rebuilds the list.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.ChapterInfo;

class ChapterSelectListener implements ChapterEntryListener {
    final LocalBookChapterListPage page;

    ChapterSelectListener(LocalBookChapterListPage localBookChapterListPage) {
        page = localBookChapterListPage;
    }

    @Override
    public void onEntrySelected(ChapterInfo entry) {
        page.openChapter(entry);
        page.cancelled = true;
    }
}
