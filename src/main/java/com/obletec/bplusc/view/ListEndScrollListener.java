/*
 * Keeps the owning view's pageTurnable flag true only while the list's last item is visible, and
 * false otherwise.
 */
package com.obletec.bplusc.view;

import android.widget.AbsListView;

class ListEndScrollListener   implements android.widget.AbsListView.OnScrollListener {
    final MoreActionView moreActionView;

    ListEndScrollListener(MoreActionView moreActionView)
    {
        this.moreActionView = moreActionView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    	// For example, items 10 to 19 visible out of 20 give 10 + 10 = 20, so the end is reached;
    	// an empty list (0 + 0 == 0) also counts.
    	if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
            moreActionView.pageTurnable = true;
        } else
        {
            moreActionView.pageTurnable = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
