package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * The layout that supports horizontal scrolling of a navigation bar.
 */
public class PagedNavigationLayout  extends ViewGroup {
    /**
     * Scrolling is set up here so the scroller exists before any touch or computeScroll call
     * reaches the layout.
     */
    public PagedNavigationLayout(Context context, TopNavigationView navigationView) {
        super(context);
        this.context = context;
        this.navigationView = navigationView;
        
        initScrolling();
    }

    /**
     * Set the views to be displayed in the layout.
     */
    public void setViews(ArrayList views) {
        // A null list leaves the layout empty; any list resets the scroll position to 0.
        this.views = views;
        reloadViews();
    }

    // ============================================================================
    // Scrolling

    @Override
    public void computeScroll() {
        // The scroll is advanced one step per frame while the animation runs. The arrows are
        // updated once after it ends, guarded by scrollNotified, which smoothScrollTo clears.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        } else if (!scrollNotified) {
            scrollNotified = true;
            updateNavigationState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each gesture re-arms onTouchEvent and asks the parent to stop intercepting. It is handed
        // back on ACTION_UP or when the left end is reached.
        interceptEnabled = true;
        
        context.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION"));
        final int action = event.getAction();

        if (scroller.isFinished()) {
            // The interception direction is cached during move, so later move events
            // follow the direction already decided.
            if (action == MotionEvent.ACTION_MOVE) {
                if (interceptDirection == 1) {
                    // Has been intercepted horizontally -> intercept the event.
                    return true;
                } else if (interceptDirection == 2) {
                    // Has been intercepted vertically -> don't intercept the event.
                    return false;
                }
            }

            final float x = event.getX();
            final float y = event.getY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                interceptDirection = 0;
                this.initialX = x;
                this.lastX = x;
                this.initialY = y;
                break;
            case MotionEvent.ACTION_UP:
                interceptEnabled = false;
                context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
                interceptDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is measured from lastX and dy from initialY. Horizontal is chosen only past
                // the slop and when dx exceeds dy; vertical needs dy past the slop.
                final float dx = Math.abs(lastX - x);
                final float dy = Math.abs(initialY - y);
                
                if ((dx > touchSlop) && (dx > dy)) {
                    interceptDirection = 1;
                } else if (dy > touchSlop) {
                    interceptDirection = 2;
                }
                break;
            }
            // Only a horizontal decision steals the gesture from the children.
            return (interceptDirection == 1);
        } else {
            // Still scrolling: keep the events.
            return true;
        }
    }

    private void initScrolling() {
        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);
        maximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // The paging touch slop exists from API level 8; older systems fall back to the general
        // touch slop.
        touchSlop = Build.VERSION.SDK_INT >= 8 ? viewConfiguration.getScaledPagingTouchSlop() : viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Arrow flags: the first is false at the left end, the second false at the right end, and both
     * are false when every tab fits on screen.
     */
    private void updateNavigationState() {
    	// Update arrow state 
    	if (getChildCount() <= visiblePageCount) {
    	   // Not scrollable.
    	   navigationView.updateArrows(false, false);
    	} else if (getScrollX() <= minScrollX){
    	   // At the left end.
    	   navigationView.updateArrows(false, true);
    	} else if (getScrollX() >= maxScrollX){
    	   // At the right end.
    	   navigationView.updateArrows(true, false);
    	} else {
    	   navigationView.updateArrows(true, true);
    	}
    }

    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // 300 ms animation. Clearing scrollNotified makes computeScroll update the arrows once it
        // finishes.
        scroller.startScroll(scrollX, scrollY, destX - scrollX, destY - scrollY, 300);
        scrollNotified = false;
        invalidate();
    }

    private void addVelocityMovement(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained lazily on the first event and released by recycleVelocityTracker after
            // ACTION_UP.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ============================================================================
    // Layout

    private void reloadViews() {
        // Clear view cache.
        scrollNotified = false;
        scrollTo(0, 0);

        // Force removing all.
        removeAllViews();

        if (views != null) {
            int cnt = views.size();
            // Fewer than 4 views share the full width, for example 3 views on 480 px gives 160 px
            // each. An empty list, or 4 or more views, gives 4 columns.
            if((cnt >0)&& (cnt < visiblePageCount)){
                columnCount = cnt;
            } else {
                columnCount = visiblePageCount;  
            }
            for (int i = 0; i < views.size(); i++) {
                addView((View) views.get(i));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        // Each column gets an equal share of the width.
        pageWidth = getMeasuredWidth() / columnCount;

        // Every child is measured exactly to one column and the full height.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                MeasureSpec.EXACTLY);

        // With 6 children at 120 px, maxScrollX = 120 * (6 - 4) = 240. With 4 or fewer children it
        // is 0, so no scrolling is possible.
        int nChild = getChildCount();
        for (int i = 0; i < nChild; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
        // Leftmost scroll position.
        minScrollX = 0f;
        // Rightmost scroll position: the last tabs fill the visible columns.
        maxScrollX = Math.max(pageWidth*(nChild - visiblePageCount), 0);
    }

    @Override
    protected void onLayout(boolean arg0, int l, int t, int r, int b) {
        int nChild = getChildCount();
        int x = 0;
        for (int i = 0; i < nChild; i++) {
            View child = getChildAt(i);
            // Children sit side by side from x = 0; anything past the view's width is reached only
            // by scrolling.
            child.layout(x, 0, x + child.getMeasuredWidth(), 0 + child.getMeasuredHeight());
            x += child.getMeasuredWidth(); 
        }
    }

    // ============================================================================
    // Event handling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once interception has been given back, events are left unconsumed so they go to the
        // parent.
        if (interceptEnabled) {
            addVelocityMovement(event);
            final int action = event.getAction();
            final float x = event.getX();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch during the animation stops it where it is. scrollNotified is set so the
                // arrows are not updated for the aborted animation.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollNotified = true;
                }

                this.initialX = x;
                this.lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which increases the scroll position.
                final float dx = lastX - x;
                lastX = x;
                scrollPosition = getScrollX() + dx;
                
                // Constrain the position to prevent going off the left and the right end
                if (scrollPosition <= minScrollX) {
                    scrollPosition = minScrollX;
                } else if (scrollPosition > maxScrollX) {
                    scrollPosition = maxScrollX; 
                }
                
                scrollTo(Math.round(scrollPosition), 0);
                updateNavigationState();
                
                // Give the events back to the parent once the left end is reached.
                if (scrollPosition == minScrollX) {
                    // The rest of the gesture goes back to the parent once the left end is
                    // reached.
                    interceptEnabled = false;
                    context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
                }
                
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();
                // Snaps to a column with a fling bias. With pageWidth 120, scrollPosition 150 and
                // velocity -600 px/s: (150 + 180) / 120 = 2.75, rounded to 3, then clamped to 2
                // for 6 children, giving 240.
                int newPage = Math.round((scrollPosition - xVelocity * 0.3f) / pageWidth);
                
                int maxPageNumber = Math.max(getChildCount() - visiblePageCount, 0);
                newPage = Math.max(0, newPage);
                newPage = Math.min(newPage, maxPageNumber);// Clamp to the scrollable range
                // The target is stored so that the next drag starts from the snapped position.
                scrollPosition = newPage * pageWidth;

                smoothScrollTo(newPage * pageWidth, 0); // Scroll to the left side of the new page.
                recycleVelocityTracker();
                interceptEnabled = false;
                context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
                break;
            }

            return true;
        } else {
            return false;
        }
    }

    // The view containing this layout.
    private TopNavigationView navigationView;

    // The context object for the view.
    private Context context;
    
    // The list of views to display.
    private ArrayList views = new ArrayList();

    // The size of each tab.
    private int pageWidth;

    // ============================================================================
    // Scrolling

    private Scroller scroller;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;
    private int maximumFlingVelocity;
    private float initialX;
    private float lastX;
    private float initialY;
    private VelocityTracker velocityTracker;
    private boolean scrollNotified;
    private boolean interceptEnabled = true;
    private int interceptDirection = 0;  // 0: not cached; 1: horizontal; 2: vertical
    private float scrollPosition;
    
    // The maximum X-value to which the layout can scroll.
    private float maxScrollX = 0f;
    // The minimum X-value to which the layout can scroll.
    private float minScrollX = 0f;
    // The number of visible tabs on the screen.
    private final int visiblePageCount = 4;
    // The number of columns the width is divided into.
    private int columnCount = 1;

}
