/*
 * Login callback that logs its entry and moves the reader to the next chapter; it makes no network
 * check of its own.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

class NextChapterAgent extends LoginCallback {
    final ComicReader reader;
    
    NextChapterAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        Logger.debug("ComicReader", "mNextChapterAgent entered");
        reader.gotoNextChapter();
    }
}
