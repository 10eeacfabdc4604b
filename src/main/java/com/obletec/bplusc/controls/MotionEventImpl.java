/*
 * Per-version strategy behind MotionEventCompat, which binds one implementation in its static
 * initializer based on SDK_INT.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * <p>Description: 事件兼容处理</p>
 */
interface MotionEventImpl {
    
    int findPointerIndex(MotionEvent event, int pointerId);

    int getPointerId(MotionEvent event, int pointerIndex);

    float getX(MotionEvent event, int pointerIndex);

    float getY(MotionEvent event, int pointerIndex);

}
