/*
 * Thin static wrappers over MotionEvent's per-pointer methods; MotionEventEclairImpl forwards to
 * them, and MotionEventCompat selects that implementation only when SDK_INT is at least ECLAIR.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * <p>Description: 事件</p>
 */
class MotionEventEclair {

    public static int findPointerIndex(MotionEvent e, int pointerId) {
        return e.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent e, int pointerIndex) {
        return e.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent e, int pointerIndex) {
        return e.getX(pointerIndex);
    }

    public static float getY(MotionEvent e, int pointerIndex) {
        return e.getY(pointerIndex);
    }
}
