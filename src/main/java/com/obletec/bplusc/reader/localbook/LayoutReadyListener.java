/*
 * Runs once after the first global layout: it copies the display size into the reader, opens the
 * book, sets the touch regions and reapplies the flip mode, then unregisters itself so later
 * layouts don't reopen the book.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LocalBookReader reader;

    LayoutReadyListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onGlobalLayout() {
        reader.screenWidth = reader.displayMetrics.widthPixels;
        reader.screenHeight = reader.displayMetrics.heightPixels;
        reader.openBook();
        reader.updateTouchRegions(0.167F);
        reader.setFlipMode(reader.flipMode);
        reader.pageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
