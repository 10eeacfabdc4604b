package com.obletec.bplusc.web;

import android.os.Handler;

import java.util.TimerTask;

/**
 * A page's load timeout. It runs on the Timer's thread, so it only posts message 0 to the page's
 * mTimeoutHandler.
 */
class TimeoutTask extends TimerTask {

    private final Handler timeoutHandler;

    TimeoutTask(MainWebPage owner) {
        timeoutHandler = owner.mTimeoutHandler;
    }

    TimeoutTask(AppRecommendWebPage owner) {
        timeoutHandler = owner.mTimeoutHandler;
    }

    @Override
    public void run() {
        timeoutHandler.sendEmptyMessage(0);
    }
}
