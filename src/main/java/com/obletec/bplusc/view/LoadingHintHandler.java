/*
 * Handler that drives a repeating loading hint: each message restarts the view's frame animation,
 * when there is one, and shows the hint text again.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;

/**
 * 循环刷新加载提示
 * 
 */
class LoadingHintHandler extends Handler {
    final LogionLoadingHintView view;

    LoadingHintHandler(LogionLoadingHintView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null != view.frameAnimation) {
            view.frameAnimation.start();
        }
        view.showTextOnSingleLine();
        // Sends message 0 again after hintDelay, so the cycle keeps going until pending messages
        // are removed.
        view.handler.sendEmptyMessageDelayed(0, LogionLoadingHintView.hintDelay);
    }

}
