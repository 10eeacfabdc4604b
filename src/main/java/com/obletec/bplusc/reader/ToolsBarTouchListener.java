/*
 * Touch listener that consumes every event on its view, so neither the view's own touch handling
 * nor its parents receive them.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

class ToolsBarTouchListener implements View.OnTouchListener {
    final ToolsBar toolsBar;

    ToolsBarTouchListener(ToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
