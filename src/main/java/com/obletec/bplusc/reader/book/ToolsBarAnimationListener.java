package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

/** Counts the end of each bar animation of the reader's toolbar. */
class ToolsBarAnimationListener implements Animation.AnimationListener {
    final ReaderToolsBar toolsBar;

    ToolsBarAnimationListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toolsBar.onBarAnimationEnd();
    }
}
