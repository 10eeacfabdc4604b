/*
 * On each global layout pass of the observed view tree, asks the reader's toolbar to lay itself
 * out again.
 */
package com.obletec.bplusc.reader.comic;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ComicReader reader;
    
    LayoutChangeListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onGlobalLayout() {
        reader.toolsBar.relayout();
    }
}
