/*
 * Wraps a list in a vertical layout with a hidden header of shelf buttons. The user reveals the
 * header by dragging the list down and hides it by dragging up. The header is inflated, measured
 * and inserted as the first child with a top margin of minus its height, and that margin is the
 * only thing moved while dragging. onInterceptTouchEvent uses the drag direction and the list's
 * scroll position to decide whether to take over the gesture, and sets pullState. onTouchEvent
 * then moves the margin by each drag step and, on release, snaps the header fully open or fully
 * closed.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Map;

public class LocalPullDownLayout extends LinearLayout
{
    private String logTag = "LocalPullDownLayout";
    /**
     * 1 while dragging the header open, 0 while pushing it closed, 4 after release; moveHeader and
     * onTouchEvent act only on 1 and 0.
     */
    private int pullState;
    private AdapterView listView;
    private LinearLayout headerView;
    private int scrollState;
    /**
     * Natural header height from the measure pass. Margins range from minus this value (hidden) to
     * 0 (fully shown).
     */
    private int headerHeight;
    /**
     * Raw screen Y of the last handled touch point.
     */
    private int lastTouchY;
    private ShelfLoadListener pullListener;
	private Context context;


    public LocalPullDownLayout(Context context)
    {
        super(context);
		this.context = context;
    }

    /**
     * Only this constructor, the one used when inflating from XML, adds the header.
     */
    public LocalPullDownLayout(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
        addHeaderView(context);
		this.context = context;
    }

    /**
     * Builds fresh params at full width and the measured height. For example, topMargin -120 with
     * a 120-pixel header places the header entirely above the view.
     */
    private void setHeaderMargin(int topMargin)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.headerHeight);
        layoutParams.topMargin = topMargin;
        this.headerView.setLayoutParams(layoutParams);
    }

    private void addHeaderView(Context context)
    {
    	Logger.info(logTag, "addHeaderView");
        LinearLayout header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.local_pull_down_button, null);
        this.headerView = header;
        ((TextView)header.findViewById(R.id.line)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.localbookshelf_line));
        ((ImageButton)header.findViewById(R.id.btn_sort)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));
        ((ImageButton)header.findViewById(R.id.btn_search)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
        ((ImageButton)header.findViewById(R.id.btn_import)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_import_icon_background));
        ((ImageButton)header.findViewById(R.id.btn_filter)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
	    ImageButton delBut = (ImageButton)header.findViewById(R.id.btn_del);
	    delBut.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));
        // Spec mode 0 is UNSPECIFIED, which lets the header measure its natural height before any
        // layout happens.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        header.measure(widthSpec, heightSpec);
        this.headerHeight = header.getMeasuredHeight();
        // Header starts hidden above the list
        setHeaderMargin(-this.headerHeight);
        addView(this.headerView, 0);
    }

    /**
     * Sends a one-entry map of action to label under the "book_shelf" event.
     */
    private void reportStat(String actionId, String message)
    {
        Map eventMap = new HashMap();
        eventMap.put(actionId, message);
        TrackManager.getInstance().onEvent(context, "book_shelf", eventMap);
    }

    /**
     * By operator precedence, the first test is (header top and bottom both nonzero) or (a move of
     * at least 10 pixels), and a list must also exist. A downward move is taken only when the
     * first item sits at the top of the list, or within 8 pixels of its top padding; this starts a
     * pull-down. An upward move is taken only while the header is at least partly shown, e.g. any
     * margin from -119 to 0 with a 120-pixel header.
     */
    private boolean shouldIntercept(int distance)
    {
        boolean intercept = false;

        if (((this.headerView.getBottom() != 0) && (this.headerView.getTop() != 0) || (Math.abs(distance) >= 10)) && (this.listView != null))
            if (distance > 0)
            {
                View firstChild = this.listView.getChildAt(0);
                if (firstChild != null)
                {
                    if ((this.listView.getFirstVisiblePosition() == 0) && (firstChild.getTop() == 0))
                    {
                        this.pullState = 1;
                        intercept = true;
                    }
                    else
                    {
                        int childTop = firstChild.getTop();
                        int listPaddingTop = this.listView.getPaddingTop();
                        if ((this.listView.getFirstVisiblePosition() == 0) && (Math.abs(childTop - listPaddingTop) <= 8))
                        {
                            this.pullState = 1;
                            intercept = true;
                        }
                    }
                }
            }
            else if (distance < 0)
            {
                View lastChild = this.listView.getChildAt(this.listView.getChildCount() - 1);
                if (lastChild != null)
                {
                    int headerMargin = getHeaderMargin();
                    if ((headerMargin <= 0) && (headerMargin > -this.headerHeight))
                    {
                        this.pullState = 0;
                        intercept = true;
                    }
                }
            }
        return intercept;

    }

    /**
     * Only the first AdapterView child is used. If there is none, listView stays null and no drag
     * is ever intercepted.
     */
    private void findListView()
    {
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++)
        {
            View child = getChildAt(j);
            if ((child instanceof AdapterView))
            {
                this.listView = (AdapterView)child;
                return;
            }
        }
    }

    /**
     * Moves the header, then records 3 once it is fully open or 2 while it is partly open.
     */
    private void updateState(int distance)
    {
        int margin = moveHeader(distance);
        if ((margin >= 0) && (this.scrollState != 3))
            this.scrollState = 3;
        else if ((margin < 0) && (margin > -this.headerHeight))
            this.scrollState = 2;
    }

    private int getHeaderMargin()
    {
        return ((LinearLayout.LayoutParams)this.headerView.getLayoutParams()).topMargin;
    }

    /**
     * Clamps the margin to the range from minus headerHeight to 0, and marks scrollState 4 when
     * fully open. onLoad fires whenever the header's laid-out top is nonzero; that top is read
     * before the new margin is applied and laid out.
     */
    private void setHeaderTopMargin(int margin)
    {
        if (margin <= -this.headerHeight)
            margin = -this.headerHeight;
        else if (margin >= 0)
        {
            margin = 0;
            this.scrollState = 4;
        }
        if ((this.headerView.getTop() != 0) && (this.pullListener != null))
            this.pullListener.onLoad();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
        layoutParams.topMargin = margin;
        this.headerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Ignores a drag that goes against the current mode: a downward drag while closing, or an
     * upward drag while opening once the header is already hidden. Otherwise it applies the new
     * margin and reads the clamped value back from the same params object. Example: height 120,
     * margin -100 and a drag of +150 give 50, which is clamped to 0.
     */
    private int moveHeader(int distance)
    {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
        int margin = layoutParams.topMargin + distance;
        if ((distance > 0) && (this.pullState == 0) && (Math.abs(layoutParams.topMargin) <= this.headerHeight))
        {
            margin = layoutParams.topMargin;
        }
        else if ((distance < 0) && (this.pullState == 1) && (Math.abs(layoutParams.topMargin) >= this.headerHeight))
        {
            margin = layoutParams.topMargin;
        }
        else
        {
            setHeaderTopMargin(margin);
            margin = layoutParams.topMargin;
        }

        return margin;

    }

    // Snap the header fully open or fully closed, depending on how far it was pulled
    private void settleHeader()
    {
        // The halfway point uses integer division. With a 120-pixel header, margin -60 opens and
        // -61 closes; a margin of 0 is left as is.
        int margin = getHeaderMargin();
        if ((this.pullState == 1) || (this.pullState == 0))
        {
            if ((margin >= -this.headerHeight / 2) && (margin < 0))
                setHeaderTopMargin(0);
            else if (margin < -this.headerHeight / 2)
                setHeaderTopMargin(-this.headerHeight);
        }
    }

    /**
     * Like any margin change, this also calls the load listener if the header is currently
     * displaced.
     */
    public void hideHeader()
    {
        setHeaderTopMargin(-this.headerHeight);
    }

    public void setPullListener(ShelfLoadListener listener)
    {
        this.pullListener = listener;
    }

    public boolean isHeaderVisible()
    {
        // Reads the laid-out top, not the margin, so only a fully hidden header reports false.
        return this.headerView.getTop() != -this.headerHeight;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after the XML children are added, which is when the list child exists to be found.
        findListView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Raw Y is relative to the screen, so it stays stable while the header shifts this view's
        // content.
        int rawY = (int)event.getRawY();
        boolean intercept = false;

        switch (event.getAction())
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is not updated here, so the distance keeps growing from the
                // touch-down point until the 10-pixel threshold or the list position allows
                // interception.
                int distance = rawY - this.lastTouchY;
                if (shouldIntercept(distance))
                    intercept = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return intercept;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int rawY = (int)event.getRawY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            
                int distance = rawY - this.lastTouchY;
                // The statistic is reported on every move event of a pull-down, not once per
                // gesture.
                if (this.pullState == 1)
                {
                    reportStat("bs_pull_page", "bsp_pull_down");
                    updateState(distance);
                }
                else if (this.pullState == 0)
                {
                    updateState(distance);
                }
                // Updating here makes each later distance a per-event step. This case then falls
                // through to the break below.
                this.lastTouchY = rawY;
            case MotionEvent.ACTION_DOWN:
            default:
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the header, then sets pullState to 4 so further moves do nothing until a
                // new drag is intercepted.
                settleHeader();
                this.pullState = 4;
                break;
        }
        return super.onTouchEvent(event);
    }
}
