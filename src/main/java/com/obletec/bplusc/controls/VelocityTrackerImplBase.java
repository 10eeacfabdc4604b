/*
 * Drops pointerId and returns the tracker's last computed Y velocity, which needs
 * computeCurrentVelocity to have run.
 */
package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * <p>Description: 基础事件实现</p>
 */
class VelocityTrackerImplBase implements VelocityTrackerImpl {
    
    @Override
    public float getVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity();
    }
}
