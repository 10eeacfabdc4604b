/*
 * Runs off the UI thread and sends the handler one message about every 20 ms. It stops once the
 * step counter passes a tenth of the screen width, then marks the block's animation as done.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 动画定时器：每隔20毫秒向 handler 发送一次当前步数.
 * 
 */
public class AnimationThread extends Thread {
    final HotSearchBlock blockView;

    // 已经过的步数.
    public int elapsed = 0;
    public Handler handler;

    /**
     * miliSeconds is the starting step count, not a time. Clearing animationDone here makes
     * GestureRecognizeListener ignore gestures until the loop ends.
     */
    public AnimationThread(HotSearchBlock blockView, Handler handle, int miliSeconds) {
        super();
        this.blockView = blockView;
        this.handler = handle;
        this.elapsed = miliSeconds;
        this.blockView.animationDone = false;
    }

    @Override
    public void run() {
        while (true) {
            // The limit is recomputed on each pass. For example, a 720-pixel-wide screen gives 72,
            // so starting from 0 the handler gets times 1 to 72 and the loop stops at 73.
            blockView.step = blockView.displayMetrics.widthPixels / 10;
            this.elapsed++;

            if (this.elapsed > blockView.step) {
                blockView.animationDone = true;
                super.run();
                return;
            } else {
                try {
                    // An interrupt only prints the trace; the message is still sent and the loop
                    // continues.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("time", this.elapsed);
                msg.setData(bundle);
                // what carries the block's colour scheme, and the "time" bundle entry carries the
                // current step.
                msg.what = blockView.colorScheme;
                this.handler.sendMessage(msg);
            }
        }
    }
}
