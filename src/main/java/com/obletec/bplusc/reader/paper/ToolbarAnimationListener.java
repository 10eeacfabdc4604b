/*
 * Relays the end of each toolbar animation by posting one reusable runnable to the toolbar, so
 * onAnimationsFinished runs later on the toolbar's message queue rather than inside the animation
 * callback.
 */
package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * 底部评论栏显示动画或隐藏动画监听器
 * 
 *
 */
class ToolbarAnimationListener implements Animation.AnimationListener {
    final MnPaperReaderToolbar toolbar;
    private Runnable hideRunnable;

    ToolbarAnimationListener(MnPaperReaderToolbar toolbar) {
        this.toolbar = toolbar;
        hideRunnable = new ToolbarHideRunnable(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toolbar.post(hideRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
