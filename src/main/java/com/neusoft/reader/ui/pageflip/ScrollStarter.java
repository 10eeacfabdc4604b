/*
 * Runnable that clears the shared idle flag, starts the widget's scroller with a duration scaled
 * by horizontal distance, marks the finish as pending and requests a redraw.
 */
package com.neusoft.reader.ui.pageflip;

class ScrollStarter implements Runnable{

	final PageFlipWidget widget;
	final int deltaX, duration, startX, startY, deltaY;

	ScrollStarter(PageFlipWidget widget, int deltaX, int duration, int startX, int startY, int deltaY) {
		this.widget = widget;
		this.deltaX = deltaX;
		this.duration = duration;
		this.startX = startX;
		this.startY = startY;
		this.deltaY = deltaY;
	}

	@Override
	public void run() {
		PageFlipController.idle = false;
		// Duration is scaled by the ratio of distance to widget width and capped at twice the
		// base. Example: deltaX 300, width 600 and duration 400 give 200; deltaX 1500 gives 1000,
		// which is capped to 800.
		int d = Math.abs(deltaX) * duration / this.widget.getWidth();
		if (d >= 2 * duration) {
			d = 2 * duration;
		}
		this.widget.scroller.startScroll(
				startX, 
				startY, 
				deltaX, 
				deltaY,
				d);
		this.widget.pendingFinish = true;
		this.widget.postInvalidate();
	}

}
