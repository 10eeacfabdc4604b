/*
 * Turns gestures on a FlingGallery into state changes on it: a touch-down stops the timer and
 * focuses the current strip, a drag scrolls all three strips with the finger, a fast horizontal
 * fling changes page, and a long press settles back. The down and fling handlers broadcast abandon
 * and recover intercept actions around the gesture.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FlingGallery gallery;

    GalleryGestureListener(FlingGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        this.gallery.isTouching = true;
        this.gallery.pendingDirection = 0;
        // A touch during a running slide sets cycleStatus to 1, so unless a drag follows, the poll
        // restarted on release advances at once.
        this.gallery.handler.removeMessages(0);
        this.gallery.cycleStatus = 0;
        if (this.gallery.animation.isAnimating) {
            this.gallery.cycleStatus = 1;
        }
        this.gallery.touchDeltaX = (int) event.getX();
        this.gallery.touchState = 1;
        this.gallery.pages[this.gallery.currentSlot].focus();
        gallery.context.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION"));
        return true;
    }

    @Override
    public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {
        this.gallery.touchState = 3;
        // Counts only if vertical travel stays within the view height and horizontal travel beats
        // swipeThreshold at over 400 px/s; rightward goes to the previous item, leftward to the
        // next.
        if (Math.abs(fromEvent.getY() - toEvent.getY()) <= this.gallery.viewHeight) {
            if (toEvent.getX() - fromEvent.getX() > this.gallery.swipeThreshold && Math.abs(velocityX) > 400.0F) {
                this.gallery.showNext();
            }
            if (fromEvent.getX() - toEvent.getX() > this.gallery.swipeThreshold && Math.abs(velocityX) > 400.0F) {
                this.gallery.showPrevious();
            }
        }
        gallery.context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        this.gallery.pendingDirection = 0;
        this.gallery.settle();
    }

    @Override
    public boolean onScroll(MotionEvent fromEvent, MotionEvent toEvent, float distanceX, float distanceY) {
        this.gallery.cycleStatus = 0;
        this.gallery.touchState = 2;
        // Stops the parent layout from taking the drag away.
        gallery.parentLayout.requestDisallowInterceptTouchEvent(true);
        if (toEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (!this.gallery.isScrolling) {
                this.gallery.isTouching = true;
                this.gallery.isScrolling = true;
                this.gallery.pendingDirection = 0;
                this.gallery.scrollStartTime = System.currentTimeMillis();
                this.gallery.startScrollX = this.gallery.pages[this.gallery.currentSlot].getScroll();
            }
            // Caps the drag by elapsed time at one width per animDuration: width 480 and 500 ms
            // give 960 px/s, so after 0.25 s the strip may move at most 240 px; the result is then
            // held within plus or minus one width.
            float velocityX = (this.gallery.width / (this.gallery.animDuration / 1000.0f)) * ((System.currentTimeMillis() - this.gallery.scrollStartTime) / 1000.0f);
            // Measured from the down event, so it is the total drag, not the last step.
            float deltaX = fromEvent.getX() - toEvent.getX();
            deltaX = deltaX < (velocityX * -1.0f) ? (velocityX * -1.0f) : deltaX;
            deltaX = deltaX > velocityX ? velocityX : deltaX;
            int scroll = Math.round(this.gallery.startScrollX + deltaX);
            scroll = scroll >= this.gallery.width ? this.gallery.width : scroll;
            scroll = scroll <= this.gallery.width * -1 ? this.gallery.width * -1 : scroll;
            gallery.pages[0].setScroll(scroll, 0, this.gallery.currentSlot);
            gallery.pages[1].setScroll(scroll, 0, this.gallery.currentSlot);
            gallery.pages[2].setScroll(scroll, 0, this.gallery.currentSlot);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // Not implemented
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        this.gallery.pendingDirection = 0;
        return false;
    }

}
