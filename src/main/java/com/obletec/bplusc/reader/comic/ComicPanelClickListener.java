/*
 * Starts the reader's auto-play on click, as ComicBarClickListener does, and ignores the clicked
 * view.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ComicPanelClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    ComicPanelClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onClick(View readView) {
        reader.startAutoPlay();
    }
}
