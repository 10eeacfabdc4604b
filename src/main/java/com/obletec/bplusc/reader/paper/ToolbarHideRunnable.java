/*
 * Posted runnable that calls the toolbar's onAnimationsFinished through the listener, completing a
 * show or hide once its animation has ended.
 */
package com.obletec.bplusc.reader.paper;

class ToolbarHideRunnable implements Runnable {
    final ToolbarAnimationListener animationListener;

    ToolbarHideRunnable(ToolbarAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
    	animationListener.toolbar.onAnimationsFinished();
    }
}
