package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/** Per-pointer vertical velocity (API 11 and later). */
final class VelocityTrackerHoneycomb {

	private VelocityTrackerHoneycomb() {
	}

	static float getYVelocity(VelocityTracker tracker, int pointerId) {
		return tracker.getYVelocity(pointerId);
	}
}
