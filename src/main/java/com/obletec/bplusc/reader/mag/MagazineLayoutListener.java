/*
 * Global layout callback that asks the reader's toolsBar to relayout each time the view tree's
 * layout changes.
 */
package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

class MagazineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MagazineReader reader;
    MagazineLayoutListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onGlobalLayout() {
        reader.toolsBar.relayout();
    }
}
