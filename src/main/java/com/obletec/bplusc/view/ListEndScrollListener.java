package com.obletec.bplusc.view;

import android.widget.AbsListView;

class ListEndScrollListener   implements android.widget.AbsListView.OnScrollListener {
    final MoreActionView moreActionView;

    ListEndScrollListener(MoreActionView moreactionview)
    {
        moreActionView = moreactionview;
    }

    public void onScroll(AbsListView abslistview, int firstVisibleItem, int i, int j)
    {
    	// First visible plus visible count equals the total only when the last row is on screen.
    	// For example, 15 + 5 == 20.
    	if (firstVisibleItem + i == j)
        {
            moreActionView.pageTurnable = true;
        } else
        {
            moreActionView.pageTurnable = false;
        }
    }

    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }
}
