/*
 * Pointer handling for Android versions without multi-touch: lookups of pointer ids and indexes
 * always return -1, and coordinates come from the event's single pointer, ignoring pointerIndex.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * <p>Description:2.0之前版本实现</p>
 */
class MotionEventBaseImpl implements MotionEventImpl {

    @Override
    public int findPointerIndex(MotionEvent event, int pointerId) {
        return -1;
    }

    @Override
    public int getPointerId(MotionEvent event, int pointerIndex) {
        return -1;
    }

    @Override
    public float getX(MotionEvent event, int pointerIndex) {
        return event.getX();
    }

    @Override
    public float getY(MotionEvent event, int pointerIndex) {
        return event.getY();
    }

}
