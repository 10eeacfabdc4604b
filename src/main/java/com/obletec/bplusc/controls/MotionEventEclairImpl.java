/*
 * Multi-touch implementation picked by MotionEventCompat when SDK_INT is at least ECLAIR; each
 * method passes its arguments unchanged to the same-named static method in MotionEventEclair.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * 2.0开始支持
 */
class MotionEventEclairImpl implements MotionEventImpl {

    @Override
    public int findPointerIndex(MotionEvent event, int pointerId) {
        // Yields -1 when the id is absent, the value the base version always returns.
        return MotionEventEclair.findPointerIndex(event, pointerId);
    }

    @Override
    public int getPointerId(MotionEvent event, int pointerIndex) {
        return MotionEventEclair.getPointerId(event, pointerIndex);
    }

    @Override
    public float getX(MotionEvent event, int pointerIndex) {
        return MotionEventEclair.getX(event, pointerIndex);
    }

    @Override
    public float getY(MotionEvent event, int pointerIndex) {
        return MotionEventEclair.getY(event, pointerIndex);
    }

}
