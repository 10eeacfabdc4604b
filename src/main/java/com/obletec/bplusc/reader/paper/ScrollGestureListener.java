/*
 * Gesture listener that turns long horizontal flings into forward or backward fling events, and
 * long vertical scrolls into vertical scroll events, on the owning PaperScrollWebView's listener.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

class ScrollGestureListener implements GestureDetector.OnGestureListener {
	
	final PaperScrollWebView scrollView;
	
	ScrollGestureListener(PaperScrollWebView scrollWebView) {
		this.scrollView = scrollWebView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float y0 = e1.getY();
		float x0 = e1.getX();
		float y1 = e2.getY();
		float x1 = e2.getX();
		// up/down is handled in onScroll()
		if (Math.abs(x0 - x1) > Math.abs(y0 - y1)) {
			if (x0 - x1 > scrollView.swipeDistance) {
				// left swipe
				Date date = new Date();
				long now = date.getTime();
				// The shared lastSwipeTime drops any swipe or scroll that comes within 500 ms of
				// the previously accepted one.
				if (now - scrollView.lastSwipeTime > 500) {
					scrollView.lastSwipeTime = now;
					scrollView.navigationListener.onFlingForward();
				}
			} else if (x1 - x0 > scrollView.swipeDistance) {
				// right swipe
				Date date = new Date();
				long now = date.getTime();
				if (now - scrollView.lastSwipeTime > 500) {
					scrollView.lastSwipeTime = now;
					scrollView.navigationListener.onFlingBackward();
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 检测用户滑动动作距离是否达到了触发换页的堵值
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float y0 = e1.getY();
		float x0 = e1.getX();
		float y1 = e2.getY();
		float x1 = e2.getX();
		// left/right is handled in onFling()
		if (Math.abs(y0 - y1) > Math.abs(x0 - x1)) {
			Date date = new Date();
			long now = date.getTime();
			if (y0 - y1 > scrollView.swipeDistance) {
				// up swipe
				if (now - scrollView.lastSwipeTime > 500) {
					scrollView.lastSwipeTime = now;
					scrollView.navigationListener.onVerticalScroll(true);
				}
			} else if (y1 - y0 > scrollView.swipeDistance) {
				// down swipe
				if (now - scrollView.lastSwipeTime > 500) {
					scrollView.lastSwipeTime = now;
					scrollView.navigationListener.onVerticalScroll(false);
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e1) {
		return false;
	}

}
