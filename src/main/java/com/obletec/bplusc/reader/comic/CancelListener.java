/*
 * On cancel, clears the reader's pending-init flag and sets it to drop any results that still
 * arrive.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.view.Cancelable;

class CancelListener implements Cancelable {
    final ComicReader reader;
    
    CancelListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void cancel() {
        reader.needInit = false;
        reader.ignoreResults = true;
    }
}
