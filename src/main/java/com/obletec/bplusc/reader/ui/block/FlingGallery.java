/*
 * Shows a list of item views as a swipeable, auto-cycling carousel built from three GalleryPage
 * strips that rotate as previous, current and next slot, each placed by horizontal scrolling
 * through computeOffset. Touches reach handleTouch and GalleryGestureListener via
 * dispatchTouchEvent; on release settleSwipe picks a direction, settle rotates slots and refills
 * the far strip, and GalleryAnimation slides the strips into place. GalleryHandler and
 * schedulePoll advance a page on a timer, and the PageIndicator is moved with each swipe, fling,
 * key or timer change.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

import java.util.List;

public class FlingGallery extends FrameLayout {

    /**
     * Page indicator moved with page changes; touch gestures and the timer are used only when it
     * reports more than one page.
     */
    private PageIndicator dataProvider;

    List items;

    boolean isTouching;

    boolean isScrolling;

    Handler handler;

    private GestureDetector gestureDetector;

    FrameLayout parentLayout;

    private final int minFlingSpeed;

    /**
     * Extra distance added to the width in computeOffset, widening the spacing between slots.
     */
    private int scrollOffset;

    Interpolator interpolator;

    Context context;

    GalleryPage[] pages;

    GalleryAnimation animation;

    int width;

    int viewHeight;

    int animDuration;

    float startScrollX;

    long scrollStartTime;

    int pendingDirection;

    private int currentItem;

    /**
     * Index 0 to 2 of the strip now on screen; currentItem is the list index it shows.
     */
    int currentSlot;

    private boolean isCyclic;

    /**
     * 0 while idle or driven by touch, 1 while the timer is cycling; 1 makes schedulePoll advance
     * a page and wait 800 ms longer, and makes GalleryAnimation use 800 ms instead of
     * animDuration.
     */
    int cycleStatus;

    /**
     * Delay between automatic page changes in milliseconds; the constructor converts from seconds,
     * e.g. 5 becomes 5000.
     */
    private Long pollingTime;

    int touchDeltaX;

    int swipeThreshold;

    public boolean touchEnabled;

    /**
     * Set by the gesture callbacks (1 down, 2 scrolling, 3 fling) and reset to 0 at the end of
     * each multi-page handleTouch call.
     */
    int touchState;

    public FlingGallery(Context context, PageIndicator dataProvider, List items, FrameLayout layout, int currentItem, Long pollingTime) {
        super(context);
        this.cycleStatus = 0;
        this.minFlingSpeed = 400;
        this.scrollOffset = 0;
        this.animDuration = 500;
        this.isCyclic = true;
        this.width = 0;
        this.isTouching = false;
        this.isScrolling = false;
        this.startScrollX = 0;
        this.scrollStartTime = 0;
        this.pendingDirection = 0;
        this.currentItem = 0;
        this.currentSlot = 0;
        this.touchDeltaX = 0;
        this.touchEnabled = true;
        this.touchState = 0;
        this.handler = new GalleryHandler(this);
        this.context = context;
        pages = new GalleryPage[3];
        pages[0] = new GalleryPage(this, 0, this);
        pages[1] = new GalleryPage(this, 1, this);
        pages[2] = new GalleryPage(this, 2, this);
        animation = new GalleryAnimation(this);
        gestureDetector = new GestureDetector(new GalleryGestureListener(this));
        gestureDetector.setIsLongpressEnabled(true);
        this.interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);
        this.dataProvider = dataProvider;
        this.items = items;
        this.parentLayout = layout;
        this.pollingTime = pollingTime * 1000;
        Logger.debug("FlingGallery", "mIsStartCycle: " + this.cycleStatus);
        Logger.debug("FlingGallery", "pollingTime: " + pollingTime);
        // A negative pollingTime or a single page leaves the timer off; otherwise the first
        // message only turns cycling on, see GalleryHandler.
        if(dataProvider.getPageCount() > 1 && pollingTime >= 0){
        	schedulePoll();
        }
    }

    /**
     * Scroll position of a strip relative to the on-screen slot: the previous slot gets width +
     * scrollOffset, the next slot its negative, the slot itself 0. With width 480, offset 0 and
     * slot 1 on screen, slot 0 gives 480 and slot 2 gives -480.
     */
    final int computeOffset(int pageIndex, int slot) {
        int computeOffset = width + scrollOffset;
        if (pageIndex != prevSlot(slot)) {
            if (pageIndex == nextSlot(slot)) {
                computeOffset *= -1;
            } else {
                computeOffset = 0;
            }
        }

        return computeOffset;
    }

    /**
     * With cycling on, stepping back from 0 wraps to the last index, e.g. 0 to 4 for five items;
     * without it the result is -1, which GalleryPage shows as its placeholder.
     */
    private int getPrevIndex(int index) {
        int prevIndex = index - 1;
        if (prevIndex < getStartIndex()) {
            prevIndex = getStartIndex() - 1;
            if (isCyclic) {
                prevIndex = getLastIndex();
            }
        }
        return prevIndex;
    }

    private int getNextIndex(int index) {
        int nextIndex = index + 1;
        if (nextIndex > getLastIndex()) {
            nextIndex = getLastIndex() + 1;
            if (isCyclic) {
                nextIndex = getStartIndex();
            }
        }
        return nextIndex;
    }

    final int prevSlot(int slot) {
        return slot == 0 ? 2 : slot - 1;
    }

    final int nextSlot(int slot) {
        return slot == 2 ? 0 : slot + 1;
    }

    /**
     * Cycling step: if cycleStatus is nonzero it first advances one item, then posts the next
     * timer message after pollingTime, plus 800 ms while cycling, the length of the cycling slide.
     */
    final void schedulePoll() {
        if (this.cycleStatus != 0) {
            showPrevious();
        }
        if (this.cycleStatus == 1) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, this.pollingTime + 800);
            }
        } else if (this.cycleStatus == 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, this.pollingTime);
            }
        }
    }

    public int getCount() {
        int count = 0;
        if (items == null) {
            count = 0;
        } else {
            count = items.size();
        }
        return count;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public boolean handleTouch(MotionEvent event) {
        boolean ret = false;
        if (dataProvider.getPageCount() > 1) {
            ret = gestureDetector.onTouchEvent(event);
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                if (isTouching || isScrolling) {
                    settleSwipe();
                    settle();
                }
                // Distance between touch-down x and release x; more than 4 px clears touchEnabled
                // so dispatchTouchEvent withholds the release from child views and no click fires.
                touchDeltaX = Math.abs((int) (event.getX() - touchDeltaX));
                if (touchDeltaX > 4) {
                    touchEnabled = false;
                }

                if (dataProvider.getPageCount() > 1 && pollingTime >= 0) {
                    schedulePoll();
                }
                context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
                touchState = 3;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (touchState != 3) {
                    if (isTouching || isScrolling) {
                        settleSwipe();
                        settle();
                    }
                    touchDeltaX = Math.abs((int) (event.getX() - touchDeltaX));
                    if (touchDeltaX > 4) {
                        touchEnabled = false;
                    }

                    if (dataProvider.getPageCount() > 1 && pollingTime >= 0) {
                        schedulePoll();
                    }
                    context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
                    touchState = 3;
                }
            }
            touchState = 0;
        } else {
            // With one page or fewer no gesture is handled and every event goes on to the
            // children.
            touchEnabled = true;
            ret = true;
        }
        return ret;
    }

    public int getStartIndex() {
        return 0;
    }

    public int getLastIndex() {
        return getCount() == 0 ? 0 : getCount() - 1;
    }

    /**
     * Puts item 0 on slot 0, the next item on slot 1 and the previous item on slot 2, then lays
     * them out around slot 0; strips get item views only here and in settle.
     */
    public void reset() {
        currentItem = 0;
        currentSlot = 0;
        pages[0].setItem(currentItem);
        pages[1].setItem(getNextIndex(currentItem));
        pages[2].setItem(getPrevIndex(currentItem));
        pages[0].setScroll(0, 0, currentSlot);
        pages[1].setScroll(0, 0, currentSlot);
        pages[2].setScroll(0, 0, currentSlot);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = handleTouch(event);

        boolean ret = false;
        if (touchEnabled) {
            ret = super.dispatchTouchEvent(event) || handled; // handles onClick events
        } else {
            touchEnabled = true;
        }

        return ret;
    }

    /**
     * Moves to the previous item, index - 1, and the indicator's previous page; a rightward fling
     * or the left key calls it.
     */
    void showNext() {
        pendingDirection = 1;
        settle();
        dataProvider.previousPage();
        dataProvider.showPage(dataProvider.getCurrentPage());
    }

    void showPrevious() {
        pendingDirection = -1;
        settle();
        dataProvider.nextPage();
        dataProvider.showPage(dataProvider.getCurrentPage());
    }

    /**
     * Rotates slots for pendingDirection, then animates to rest. E.g. slot 0 showing item 0 of
     * five with direction -1: slot 1 becomes current with item 1, and slot 2, which held item 4,
     * gets item 2. Direction 0 only slides the current strip back.
     */
    void settle() {
        int newSlot = currentSlot;
        int unfocussedSlot = 0;
        int unfocussedItem = 0;

        isTouching = false;
        isScrolling = false;

        // Check if movement has exceeded current item.
        if (pendingDirection > 0 && (currentItem > getStartIndex() || isCyclic)) {
            newSlot = prevSlot(currentSlot);
            currentItem = getPrevIndex(currentItem);
            unfocussedSlot = nextSlot(currentSlot);
            unfocussedItem = getPrevIndex(currentItem);
        }
        if (pendingDirection < 0 && (currentItem < getLastIndex() || isCyclic)) {
            newSlot = nextSlot(currentSlot);
            currentItem = getNextIndex(currentItem);
            unfocussedSlot = prevSlot(currentSlot);
            unfocussedItem = getNextIndex(currentItem);
        }

        if (newSlot != currentSlot) {
            // When changing items, clear and update the filler view.
            currentSlot = newSlot;
            pages[unfocussedSlot].setItem(unfocussedItem);
        }

        pages[currentSlot].focus();
        animation.startSlide(currentSlot);
        this.startAnimation(animation);
        pendingDirection = 0;
    }

    /**
     * Turns a drag into a direction: with width 480 the threshold is 48, so a strip scrolled to
     * -48 or less goes to the previous item and 48 or more to the next; anything between settles
     * back.
     */
    void settleSwipe() {
        int threshold = width / 10;
        int scroll = pages[currentSlot].getScroll();
        if (scroll <= threshold * -1){
        	pendingDirection = 1;
        	dataProvider.previousPage();
        	dataProvider.showPage(dataProvider.getCurrentPage());
        }
        if (scroll >= threshold){
        	pendingDirection = -1;
        	dataProvider.nextPage();
        	dataProvider.showPage(dataProvider.getCurrentPage());
        }
    }

    public void stopPolling() {
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            showPrevious();
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            showNext();
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        swipeThreshold = width / 10;
        viewHeight = Math.abs(bottom - top);
        // computeOffset depends on width, so strips are repositioned whenever the size changes.
        if (changed) {
            pages[0].setScroll(0, 0, currentSlot);
            pages[1].setScroll(0, 0, currentSlot);
            pages[2].setScroll(0, 0, currentSlot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dispatchTouchEvent has already passed this event to handleTouch.
        return false;
    }

}
