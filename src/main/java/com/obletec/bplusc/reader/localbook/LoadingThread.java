package com.obletec.bplusc.reader.localbook;

import java.util.List;

/** Scans a TXT book for its chapters: message 3 when it starts, 4 when the list is set. */
class LoadingThread extends Thread {
    final PageDataProvider provider;

    LoadingThread(PageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        if (provider.handler != null) {
            provider.handler.sendEmptyMessage(3);
        }
        if (provider.bookParser == null) {
            return;
        }
        List chapters = provider.bookParser.getChapterList();
        if (isInterrupted() || provider.bookParser == null) {
            return;
        }
        provider.chapters = chapters;
        provider.chaptersParsed = true;
        provider.parseThread = null;
        if (provider.handler != null) {
            provider.handler.sendEmptyMessage(4);
        }
    }
}
