/*
 * Watches raw touches on the bottom bar's buttons without handling them. A view is matched by
 * equals against the bar's button fields.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;

class BottomBarTouchListener implements View.OnTouchListener {
    final BottomBar bottomBar;

    BottomBarTouchListener(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    /**
     * Returning false leaves the event unconsumed, so the view still processes the gesture and its
     * click listener can fire on release.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (!view.equals(bottomBar.progressButton)){
                if (!view.equals(bottomBar.displayButton)){
                    if (!view.equals(bottomBar.moreButton)){
                        if (view.equals(bottomBar.dayModeButton)){}
                      }
                  }
            }
        }
        // Only the display button's release is logged.
        if (event.getAction() == MotionEvent.ACTION_UP){
            if(!view.equals(bottomBar.progressButton)){
                if(view.equals(bottomBar.displayButton)){
                    Logger.debug("BottomBar", "onTouchListener up");
                }else if(!view.equals(bottomBar.moreButton)){
                    if(view.equals(bottomBar.dayModeButton)){ }
                     }
              }
            return false;
        }
        return false;
    }
}
