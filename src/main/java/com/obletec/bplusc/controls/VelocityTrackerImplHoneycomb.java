/*
 * Unlike the base version, passes pointerId through to VelocityTrackerHoneycomb.getYVelocity.
 */
package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * <p>Description: 处理多点触控</p>
 */
class VelocityTrackerImplHoneycomb implements VelocityTrackerImpl {

    @Override
    public float getVelocity(VelocityTracker tracker, int pointerId) {
        return VelocityTrackerHoneycomb.getYVelocity(tracker, pointerId);
    }

}
