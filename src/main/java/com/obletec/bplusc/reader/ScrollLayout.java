package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.Logger;

/**
 * Two-child container. Child 0 sits at the left edge with contentWidth. Child 1 slides
 * horizontally with its left edge at currentOffset, which is kept between 0 and contentWidth.
 * Settling at either end broadcasts which page is showing.
 */
public class ScrollLayout extends ViewGroup {
    private final String TAG = "SrollLayout";
    
    private final int SCROLL_DURATION = 500;
    
    private float currentOffset;
    private float minOffset;
    private float maxOffset;
    private float lastX;
    private float lastY;
    
    private boolean pagingEnabled;
    private boolean scrollIdle = false;
    
    private final int TOUCH_STATE_REST = 0;
    private final int TOUCH_STATE_HORIZONTAL = 1;
    private final int TOUCH_STATE_VERTICAL = 2;
    
    private int touchState = TOUCH_STATE_REST;
    
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private ViewConfiguration viewConfig;
    private Context context;
    private String currentPage;
    
    /**
     * The width of the first content view
     */
    private int contentWidth;

    public ScrollLayout(Context context, int contentWidth) {
        super(context);
        this.context = context;
        this.contentWidth = contentWidth;
        this.pagingEnabled = false;
        initScroller();
    }

    /**
     * Starts scrolling to the min or max page
     * 
     * @param toOffset
     *            The offset to scroll to the min or max page
     * @param velocity
     *            Currently unused
     */
    private void scrollToPage(int toOffset, int velocity) {
        String intentName;
        int start = Math.round(currentOffset);

        scroller.startScroll(start, 0, (toOffset - start), 0, SCROLL_DURATION);

        // A target at or below minOffset (0) announces READER_PAGE. Any other target announces
        // CHAPTER_LIST_PAGE.
        if (toOffset <= minOffset) {
            intentName = "READER_PAGE";
        } else {
            intentName = "CHAPTER_LIST_PAGE";
        }

        if (currentPage == null || !intentName.equalsIgnoreCase(currentPage)) {
            currentPage = intentName;
            this.context.sendBroadcast(new Intent(intentName));
            scrollIdle = false;
            postInvalidate();
        } else {
            Logger.debug(TAG, "no need to send broadcast");
            postInvalidate();
        }
    }

    /**
     * Adds gesture movement to the velocity tracker
     * 
     * @param event
     *            The touch event to track
     */
    private void trackVelocity(MotionEvent event) {
        // The tracker is obtained on the first tracked event and released on ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Sets up the {@link android.widget.Scroller} and tracking numbers used for touch events
     */
    private void initScroller() {
        scroller = new Scroller(context);
        viewConfig = ViewConfiguration.get(context);
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // Paging slop, available from API 8, is larger than the plain touch slop, so small drifts
        // do not start a page drag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            touchSlop = viewConfig.getScaledPagingTouchSlop();
        } else {
            touchSlop = viewConfig.getScaledTouchSlop();
        }

        // The max and min offsets define the content view.
        minOffset = 0;
        // maxOffset is fixed here from the constructor's contentWidth.
        maxOffset = contentWidth;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts a scroll to min page
     */
    public void scrollToMin() {
        scrollToPage((int) minOffset, 0);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /** Lets the drawer slide again (true) or holds it while a control is dragged (false). */
    public void setAutoHide(boolean autoHide) {
        setPagingEnabled(autoHide);
    }

    public void setActive(boolean active) {
        setPagingEnabled(active);
    }

    /**
     * Starts a scroll to max page
     */
    public void scrollToMax() {
        scrollToPage((int) maxOffset, 0);
    }

    /**
     * Determines if the second page is visible
     * 
     * @return If the second page is currently visible
     */
    public boolean isSecondPageVisible() {
        // Needs a second child; with fewer, getChildAt(1) returns null and this throws. Any left
        // edge other than screen x 0 counts as visible, which assumes the layout starts at the
        // screen's left edge.
        int[] location = new int[2];
        View views = getChildAt(1);
        views.getLocationOnScreen(location);
        if (location[0] != 0) {
            return true;
        }
        return false;
    }

    public void computeScroll() {
        // While the Scroller runs, child 1 is laid out again at the current x each frame; this
        // view's own scroll position is not used.
        if (scroller.computeScrollOffset()) {
            currentOffset = scroller.getCurrX();
            View childAt1 = getChildAt(1);

            // The width of this view has to be computed off of the view that it anchors to
            int width1 = Math.round(currentOffset) > 0 ? Math.round(currentOffset) + childAt1.getMeasuredWidth()
                    : childAt1.getMeasuredWidth();
            // With offset 120 and measured width 480, child 1 spans x 120 to 600.
            childAt1.layout(Math.round(currentOffset), 0, width1, childAt1.getMeasuredHeight());
            postInvalidate();
        } else if (!scrollIdle) {
            scrollIdle = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            lastX = event.getX();
            return super.onInterceptTouchEvent(event);
        }

        if (ComicReader.getInstance() != null && ComicReader.getInstance().toolsBar.isPopupShowing()) {
            return super.onTouchEvent(event);
        }

        // If we are scrolling left or right, return true because will scroll horizontally.
        // However, if we scrolling up or down, let the children views get the touch event.
        int action = event.getAction();
        // Once a direction is locked for a gesture, later moves skip the slop test. Horizontal
        // moves are claimed and vertical ones are left to the children.
        if (action == MotionEvent.ACTION_MOVE && (touchState == TOUCH_STATE_HORIZONTAL)) {
            return true;
        } else if (action == MotionEvent.ACTION_MOVE && (touchState == TOUCH_STATE_VERTICAL)) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchState = TOUCH_STATE_REST;
            lastX = x;
            lastY = y;
            break;

        case MotionEvent.ACTION_MOVE:
            float xDiff = Math.abs(lastX - x);
            float yDiff = Math.abs(lastY - y);

            // Horizontal locks only when it exceeds both the slop and the vertical distance. With
            // slop 16: dx 20, dy 10 locks horizontal; dx 20, dy 25 locks vertical.
            if (xDiff > touchSlop && xDiff > yDiff) {
                touchState = TOUCH_STATE_HORIZONTAL;
            } else if (yDiff > touchSlop) {
                touchState = TOUCH_STATE_VERTICAL;
            }
            break;

        case MotionEvent.ACTION_UP:
            touchState = TOUCH_STATE_REST;
            break;
        }

        // Start scrolling if this was a horizontal gesture
        return touchState == TOUCH_STATE_HORIZONTAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first two children are positioned. Any further child keeps whatever layout it
        // had.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (i == 0) {
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            } else if (i == 1) {
                // The width of this view has to be computed off of the view that it anchors to
                int width = Math.round(currentOffset) > 0 ? Math.round(currentOffset) + view.getMeasuredWidth()
                        : view.getMeasuredWidth();

                view.layout(Math.round(currentOffset), 0, width, view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's size as given. Child 0 is forced to contentWidth and child 1 to the
        // full width, both at full height. Any further child gets spec 0, meaning size 0 and
        // UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int measuredHeight = getMeasuredHeight();

        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            int widthMeasureSpec1 = 0;

            if (i == 0) {
                widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            } else if (i == 1) {
                widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            view.measure(widthMeasureSpec1, heightMeasureSpec1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disable horizontal scrolling when paging is disabled
        if (!pagingEnabled) {
            return super.onTouchEvent(event);
        }

        if (ComicReader.getInstance() != null && ComicReader.getInstance().toolsBar.isPopupShowing()) {
            return super.onTouchEvent(event);
        }

        // Add the gesture to the velocity tracker
        trackVelocity(event);

        float x = event.getX();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Touching during a settle animation stops it in place so the finger takes over.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                scrollIdle = true;
            }
            lastX = x;
            break;

        case MotionEvent.ACTION_MOVE:
            float xDiff = x - lastX;
            lastX = x;

            currentOffset = currentOffset + xDiff;
            boolean canScroll = true;

            // Below the minimum, the offset is pinned and no scroll is started. Above the maximum,
            // it is pinned but a scroll still starts.
            if (currentOffset < minOffset) {
                canScroll = false;
                currentOffset = minOffset;
            } else if (currentOffset > maxOffset) {
                currentOffset = maxOffset;
            }

            if (canScroll) {
                scroller.startScroll(Math.round(currentOffset), 0, 0, 0);
                postInvalidate();
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // To continue will need to know the current velocity
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int xVel = (int) velocityTracker.getXVelocity();
            int toOffset;
            // True when the horizontal speed exceeds the minimum fling velocity.
            boolean vertical = Math.abs(xVel) > minFlingVelocity;

            // On a fling, positive velocity targets maxOffset and negative targets minOffset.
            // Otherwise the halfway point decides: with contentWidth 400, offset 250 goes to 400
            // and 150 goes to 0.
            if (vertical) {
                // Depending on what direction we're scrolling horizontally, that will determine if our scroll
                // destination will be the min or the max page
                toOffset = xVel > 0 ? (int) maxOffset : (int) minOffset;
            } else {
                // Without a fling, we check to see if our current view is more than halfway off screen
                toOffset = currentOffset > ((maxOffset - minOffset) / 2) ? (int) maxOffset : (int) minOffset;
            }
            scrollToPage(toOffset, 0);
            // Releasing the tracker makes the next gesture start a fresh one.
            recycleVelocityTracker();
            break;
        }
        return true;
    }
}
