/*
 * Gesture listener for the reading view. A long press starts text selection for sharing, and a
 * single tap toggles the toolbar or closes the selection panel. Down events are claimed so the
 * detector keeps tracking the gesture. Flings and scrolls return false, leaving them for other
 * handlers.
 */
package com.obletec.bplusc.reader.book;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class ReaderGestureListener implements GestureDetector.OnGestureListener
{
    final BookReader reader;

    ReaderGestureListener(BookReader reader)
    {
        this.reader = reader;
    }

    public boolean onDown(MotionEvent event)
    {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    public void onLongPress(MotionEvent event)
    {
        // Selection starts only when no panel is shown, the page is idle, the toolbar is hidden,
        // the bookmark view isn't scrolling and the display view accepts the touch as a selection.
        // The press point is then stored in mTouchDownX and mTouchDownY.
        if(!reader.mPageFlipPanelShown && reader.mPageLayout != null && reader.mPageLayout.isIdle() 
                && (reader.mToolsBar == null || reader.mToolsBar.isToolbarHidden() || reader.mToolsBar.getContentRect().contains((int)event.getX(), (int)event.getY())) 
                && reader.mPageLayout.isIdle() 
                && reader.mToolsBar.isToolbarHidden() && !reader.mPullBookmarkView.isScrolling()
                && reader.mContentDisplayView.onTouchSelect(event))
        {
            reader.mPageFlipPanelShown = true;
            reader.mShareModeActive = true;
            reader.mTouchDownX = (int) event.getX();
            reader.mTouchDownY = (int) event.getY();
            Toast.makeText(reader, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    public void onShowPress(MotionEvent event)
    {
    }

    public boolean onSingleTapUp(MotionEvent event)
    {
        boolean handled = true;
        // When idle, with the toolbar hidden, no second drawer page, a page displayed and no
        // panel, a tap inside mFlipHotRect toggles the toolbar. With the panel open, a selecting
        // tap off the toolbar closes it. Anything else returns false.
        if(reader.mPageLayout.isIdle() 
                && reader.mToolsBar.isToolbarHidden() 
                && !reader.mDrawerLayout.isSecondPageVisible()
                && reader.mDisplayInfo != null && !reader.mPageFlipPanelShown && reader.mFlipHotRect != null
                && reader.mFlipHotRect.contains((int)event.getX(), (int)event.getY()))
        {
            reader.mToolsBar.switchShowing();
        } else if(reader.mPageFlipPanelShown && !reader.mContentDisplayView.isTouchOnToolbar(event)
                && reader.mContentDisplayView.onTouchSelect(event))
        {
            reader.setPageFlipPanelShown(false);
        } else
        {
            handled = false;
        }
        return handled;
    }
}
