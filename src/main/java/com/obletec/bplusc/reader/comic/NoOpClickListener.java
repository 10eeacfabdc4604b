/*
 * Click listener that ignores every click; the bound reader is kept but never used.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    NoOpClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onClick(View v) {
        // no-op
    }
}
