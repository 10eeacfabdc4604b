/*
 * Popup touch interceptor that logs each action and consumes only ACTION_OUTSIDE touches;
 * returning false lets every other touch reach the popup as usual.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;

class ToolsBarPopupTouchListener implements View.OnTouchListener {
    final ToolsBar toolsBar;

    ToolsBarPopupTouchListener(ToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.info("popupwindow", "setTouchInterceptor() event = " + event.getAction());
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
