/*
 * Tracks whether the rank list shows its last item: pullToLoadEnabled is true exactly when
 * firstVisibleItem plus visibleItemCount equals the total. For example, 10 + 10 of 20 gives true,
 * and so does an empty list (0 + 0 == 0).
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.widget.AbsListView;

/**
 * 列表滚动响应事件
 *
 */
class RankScrollListener2 implements AbsListView.OnScrollListener {
    final RankMainView rankActivity;

    RankScrollListener2(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            rankActivity.pullToLoadEnabled = true;
        } else {
            rankActivity.pullToLoadEnabled = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
