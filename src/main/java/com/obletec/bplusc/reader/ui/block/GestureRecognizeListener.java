/*
 * Switches a HotSearchBlock back to content mode 0 when a recognised gesture scores high enough,
 * then refills the hot data and restarts the animation.
 */
package com.obletec.bplusc.reader.ui.block;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import java.util.ArrayList;

// 监听手势动作.
class GestureRecognizeListener implements GestureOverlayView.OnGesturePerformedListener {
    final HotSearchBlock blockView;

    GestureRecognizeListener(HotSearchBlock blockView) {
        this.blockView = blockView;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay,
            Gesture gesture) {
        ArrayList<Prediction> predictions = null;
        if (blockView.gestureLoaded) {
            predictions = blockView.gestureLibrary.recognize(gesture);
            // The first prediction is the best match. Nothing happens unless the gesture library
            // is loaded and that score is above 5.0.
            if (!predictions.isEmpty()) {
                
                // 评分
                if (predictions.get(0).score > 5.0D) {
                    // Gestures are ignored while an AnimationThread is still running or the block
                    // is not ready. ready is cleared even when the mode was already 0, so one
                    // accepted gesture uses it up.
                    if ((blockView.animationDone) && (blockView.ready)) {
                        if (blockView.contentMode != 0) {
                            blockView.contentMode = 0;
                            blockView.fillHotData();
                            blockView.startAnimation();
                        }
                        blockView.ready = false;
                    }
                }
            }
        }
    }
}
