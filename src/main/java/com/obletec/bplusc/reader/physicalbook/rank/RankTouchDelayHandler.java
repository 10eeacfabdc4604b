/*
 * Sets the rank view's showFooter flag back to true when its delayed message arrives, ending the
 * one-second window RankTouchListener opens on finger-up.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Handler;
import android.os.Message;

class RankTouchDelayHandler extends Handler {
    final RankTouchListener touchListener;

    RankTouchDelayHandler(RankTouchListener rankTouchListener) {
        touchListener = rankTouchListener;
    }

    @Override
    public void handleMessage(Message m) {
        touchListener.rankActivity.showFooter = true;
    }
}
