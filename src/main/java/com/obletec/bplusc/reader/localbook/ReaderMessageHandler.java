/*
 * Maps the reader's numeric progress codes to UI steps. Code -1 closes the dialog and finishes, 0
 * shows the menu dialog, 1 advances a page and closes the dialog, and 3 and 4 switch
 * showBookmarks; any other code does nothing.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.util.Logger;

class ReaderMessageHandler implements ProgressListener {
    final LocalBookReader reader;

    ReaderMessageHandler(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgress(int type) {
        Logger.debug("LocalBookReader", (new StringBuilder("recevied msg: ")).append(type).toString());
        switch (type) {
        case -1:
            reader.dismissMenuDialog();
            reader.finish();
            return;

        case 0:
            LocalFileUtil.getExtension(reader.filePath);
            reader.showMenuDialog();
            break;

        case 1:
            reader.gotoNextPage();
            reader.dismissMenuDialog();
            // Chapters go to the side bar here only if parsing has finished, whereas code 4 passes
            // them on after every layout refresh.
            if (reader.composer.chaptersParsed) {
                reader.sideBar.setChapters(reader.composer.getChapters());
            }
            break;

        case 3:
            reader.showBookmarks = true;
            break;

        case 4:
            reader.showBookmarks = false;
            reader.refreshLayout();
            reader.sideBar.setChapters(reader.composer.getChapters());
            break;
        }
    }
}
