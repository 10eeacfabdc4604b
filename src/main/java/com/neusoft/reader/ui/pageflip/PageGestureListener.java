/*
 * Gives the controller's GestureDetector one active callback: a single tap. It ignores the tap
 * once a drag has started or touch is disabled. Otherwise style 0 sends the hitZone result to the
 * provider and other styles call handleTap.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PageGestureListener implements GestureDetector.OnGestureListener {

	final PageFlipController controller;

	PageGestureListener(PageFlipController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean result = true;
		if (controller.started || !controller.enabled) {
			return false;
		}

		if (controller.flipWidget.getFlipStyle() == 0) {
			controller.callback.onFlipRequest(controller.hitZone(event));
		} else {
			controller.handleTap(event);
		}
		// Makes onTouch stop processing this release, so the tap is not handled a second time.
		controller.tapHandled = true;

		return result;
	}

}
