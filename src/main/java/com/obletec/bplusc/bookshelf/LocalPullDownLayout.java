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

/**
 * LinearLayout that puts a toolbar header above its first AdapterView child. The header stays
 * hidden and slides in when the user drags down from the top of the list. pullState is 1 while
 * dragging down, 0 while dragging up and 4 after release.
 */
public class LocalPullDownLayout extends LinearLayout
{
    private String logTag = "LocalPullDownLayout";
    private int pullState;
    private AdapterView listView;
    private LinearLayout headerView;
    private int scrollState;
    private int headerHeight;
    private int lastTouchY;
    private ShelfLoadListener pullListener;
	private Context context;


    /**
     * Only the XML constructor builds the header. Every header method relies on headerView being
     * set.
     */
    public LocalPullDownLayout(Context context)
    {
        super(context);
		this.context = context;
    }

    public LocalPullDownLayout(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
        addHeaderView(context);
		this.context = context;
    }

    private void setHeaderMargin(int paramInt)
    {
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.headerHeight);
        localLayoutParams.topMargin = paramInt;
        this.headerView.setLayoutParams(localLayoutParams);
    }

    private void addHeaderView(Context context)
    {
    	Logger.info(logTag, "addHeaderView");
        LinearLayout localLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.local_pull_down_button, null);
        this.headerView = localLinearLayout;
        ((TextView)localLinearLayout.findViewById(R.id.line)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.localbookshelf_line));
        ((ImageButton)localLinearLayout.findViewById(R.id.btn_sort)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));
        ((ImageButton)localLinearLayout.findViewById(R.id.btn_search)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
        ((ImageButton)localLinearLayout.findViewById(R.id.btn_import)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_import_icon_background));
        ((ImageButton)localLinearLayout.findViewById(R.id.btn_filter)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
	    ImageButton delBut = (ImageButton)localLinearLayout.findViewById(R.id.btn_del);
	    delBut.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));
        // Both specs are UNSPECIFIED with size 0, so measure reports the header's natural height.
        int i = View.MeasureSpec.makeMeasureSpec(0, 0);
        int j = View.MeasureSpec.makeMeasureSpec(0, 0);
        localLinearLayout.measure(i, j);
        this.headerHeight = localLinearLayout.getMeasuredHeight();
        // Header starts hidden above the list
        setHeaderMargin(-this.headerHeight);
        addView(this.headerView, 0);
    }

    private void reportStat(String actionId, String message)
    {
        Map localHashMap = new HashMap();
        localHashMap.put(actionId, message);
        TrackManager.getInstance().onEvent(context, "book_shelf", localHashMap);
    }

    /**
     * Java groups the condition as (top and bottom both nonzero, or a drag of at least 10 px) and
     * a list is present. A downward drag is taken only with the list at its top, meaning the first
     * child is at 0 or within 8 px of the top padding. An upward drag is taken only while the
     * header is at least partly open.
     */
    private boolean shouldIntercept(int distance)
    {
        boolean isTrue = false;

        if (((this.headerView.getBottom() != 0) && (this.headerView.getTop() != 0) || (Math.abs(distance) >= 10)) && (this.listView != null))
            if (distance > 0)
            {
                View localView1 = this.listView.getChildAt(0);
                if (localView1 != null)
                {
                    if ((this.listView.getFirstVisiblePosition() == 0) && (localView1.getTop() == 0))
                    {
                        this.pullState = 1;
                        isTrue = true;
                    }
                    else
                    {
                        int i = localView1.getTop();
                        int j = this.listView.getPaddingTop();
                        if ((this.listView.getFirstVisiblePosition() == 0) && (Math.abs(i - j) <= 8))
                        {
                            this.pullState = 1;
                            isTrue = true;
                        }
                    }
                }
            }
            else if (distance < 0)
            {
                View localView2 = this.listView.getChildAt(this.listView.getChildCount() - 1);
                if (localView2 != null)
                {
                    int k = getHeaderMargin();
                    if ((k <= 0) && (k > -this.headerHeight))
                    {
                        this.pullState = 0;
                        isTrue = true;
                    }
                }
            }
        return isTrue;

    }

    private void findListView()
    {
        int i = getChildCount();
        for (int j = 0; j < i; j++)
        {
            View localView = getChildAt(j);
            if ((localView instanceof AdapterView))
            {
                this.listView = (AdapterView)localView;
                return;
            }
        }
    }

    /**
     * scrollState becomes 3 once the header is fully open and 2 while it is partly open.
     */
    private void updateState(int paramInt)
    {
        int i = moveHeader(paramInt);
        if ((i >= 0) && (this.scrollState != 3))
            this.scrollState = 3;
        else if ((i < 0) && (i > -this.headerHeight))
            this.scrollState = 2;
    }

    private int getHeaderMargin()
    {
        return ((LinearLayout.LayoutParams)this.headerView.getLayoutParams()).topMargin;
    }

    /**
     * Clamps the margin to between -headerHeight and 0. onLoad is checked against the old laid-out
     * top, before the new margin takes effect.
     */
    private void setHeaderTopMargin(int paramInt)
    {
        if (paramInt <= -this.headerHeight)
            paramInt = -this.headerHeight;
        else if (paramInt >= 0)
        {
            paramInt = 0;
            this.scrollState = 4;
        }
        if ((this.headerView.getTop() != 0) && (this.pullListener != null))
            this.pullListener.onLoad();
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
        localLayoutParams.topMargin = paramInt;
        this.headerView.setLayoutParams(localLayoutParams);
        invalidate();
    }

    /**
     * Ignores drags that go against the current pull direction. Returns the margin after the move:
     * with headerHeight 120 and margin -120, a downward drag of 30 while pulling down gives -90.
     */
    private int moveHeader(int paramInt)
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
        int i = localLayoutParams.topMargin + paramInt;
        if ((paramInt > 0) && (this.pullState == 0) && (Math.abs(localLayoutParams.topMargin) <= this.headerHeight))
        {
            i = localLayoutParams.topMargin;
        }
        else if ((paramInt < 0) && (this.pullState == 1) && (Math.abs(localLayoutParams.topMargin) >= this.headerHeight))
        {
            i = localLayoutParams.topMargin;
        }
        else
        {
            setHeaderTopMargin(i);
            i = localLayoutParams.topMargin;
        }

        return i;

    }

    // Snap the header fully open or fully closed, depending on how far it was pulled
    private void settleHeader()
    {
        // Uses integer half height. With headerHeight 120, a margin of -60 opens fully and -61
        // closes.
        int i = getHeaderMargin();
        if ((this.pullState == 1) || (this.pullState == 0))
        {
            if ((i >= -this.headerHeight / 2) && (i < 0))
                setHeaderTopMargin(0);
            else if (i < -this.headerHeight / 2)
                setHeaderTopMargin(-this.headerHeight);
        }
    }

    public void hideHeader()
    {
        setHeaderTopMargin(-this.headerHeight);
    }

    public void setPullListener(ShelfLoadListener paramShelfLoadListener)
    {
        this.pullListener = paramShelfLoadListener;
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
        findListView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        // Raw screen Y is used because moving the header shifts this view's own coordinates.
        int i = (int)paramMotionEvent.getRawY();
        boolean isTrue = false;

        switch (paramMotionEvent.getAction())
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = i;
                break;
            case MotionEvent.ACTION_MOVE:
                int j = i - this.lastTouchY;
                if (shouldIntercept(j))
                    isTrue = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return isTrue;

    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        int i = (int)paramMotionEvent.getRawY();

        switch (paramMotionEvent.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            
                int j = i - this.lastTouchY;
                if (this.pullState == 1)
                {
                    reportStat("bs_pull_page", "bsp_pull_down");
                    updateState(j);
                }
                else if (this.pullState == 0)
                {
                    updateState(j);
                }
                // Stored on every move so each step applies only the distance since the last
                // event. The case then falls through to the break.
                this.lastTouchY = i;
            case MotionEvent.ACTION_DOWN:
            default:
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleHeader();
                // After release, moves are ignored until shouldIntercept sets a pull direction
                // again.
                this.pullState = 4;
                break;
        }
        return super.onTouchEvent(paramMotionEvent);
    }
}
