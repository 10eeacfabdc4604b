/*
 * Reads a tracker's Y velocity, with or without using the pointer id.
 */
package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * <p>Description: 触屏移动事件处理</p>
 */
interface VelocityTrackerImpl {

    float getVelocity(VelocityTracker tracker, int pointerId);
}
