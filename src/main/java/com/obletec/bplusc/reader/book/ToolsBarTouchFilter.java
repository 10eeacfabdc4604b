package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

/** Touch interceptor of the toolbar's popup: a touch outside the popup is consumed. */
class ToolsBarTouchFilter implements View.OnTouchListener {
    final ReaderToolsBar toolsBar;

    ToolsBarTouchFilter(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
