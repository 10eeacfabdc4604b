/*
 * Starts the reader's auto-play when the bound view is clicked; the clicked view itself is not
 * used.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ComicBarClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    ComicBarClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onClick(View autoPlay) {
        reader.startAutoPlay();
    }
}
