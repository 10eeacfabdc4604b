/*
 * Global layout listener that finishes reader setup once the layout has real sizes. It records the
 * screen size and, before first view initialization, resets the flip animation state. It then
 * creates the page composer, prepares the book, sets the touch areas and applies the layout mode.
 * Finally it unregisters itself, so the work runs once per registration.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

import com.obletec.bplusc.util.Logger;

class ReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    ReaderLayoutListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onGlobalLayout() {
        // save window dimensions
        reader.mScreenWidth = reader.displayMetrics.widthPixels;
        reader.mScreenHeight = reader.displayMetrics.heightPixels;

        // check if initialization is needed
        if (!reader.mViewInitialized) {
            // initialize animation layout
            if (reader.mFlipAnimationLayout != null) {
                // The animation layout may not exist yet, so it is reset only when present.
                reader.mFlipAnimationLayout.resetState();
            }
            reader.mPageFlipReady = false;
            Logger.info("BookReader", "BookReader.initView(), migu starting");
        }

        reader.createPageComposer();
        reader.prepareBook();
        
        reader.setupTouchAreas(0.167f);

        reader.setPageLayoutMode(reader.mPageLayoutMode);

        // Removal comes last; without it every later layout pass would recreate the composer and
        // prepare the book again.
        reader.mPageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
