/*
 * Consumes move events on the chapter list so it does not scroll by drag, while taps still reach
 * the rows.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.MotionEvent;
import android.view.View;

class ChapterListTouchListener implements View.OnTouchListener {
    
    final ChapterListBlock2 owner;
    
    ChapterListTouchListener(ChapterListBlock2 owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
