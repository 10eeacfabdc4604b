/*
 * Login callback that logs its entry and moves the reader to the previous chapter, mirroring
 * NextChapterAgent.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

class PrevChapterAgent extends LoginCallback {
    final ComicReader reader;
    
    PrevChapterAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        Logger.debug("ComicReader", "mPrevChapterAgent entered");
        reader.gotoPrevChapter();
    }
}
