/*
 * Loads the next 20-item page when tapped, provided more pages remain, no page turn is waiting for
 * a reply, and the network is up.
 */
package com.obletec.bplusc.view;

import android.view.View;

class LoadMoreClickListener  implements android.view.View.OnClickListener {
    final MoreActionView moreActionView;

    LoadMoreClickListener(MoreActionView moreActionView)
    {
        this.moreActionView = moreActionView;
    }

    public void onClick(View view)
    {
        if (moreActionView.currentPage < moreActionView.totalPages && moreActionView.canTurnPage && !moreActionView.isNetworkUnavailable())
        {
            moreActionView.needsReload = true;
            moreActionView.pageIndex++;
            moreActionView.currentPage++;
            // startIndex is 1-based: pageIndex 3 gives (3 - 1) * 20 + 1 = 41.
            moreActionView.startIndex = (moreActionView.pageIndex - 1) * 20 + 1;
            moreActionView.loadCurrentPage();
            // Blocks further taps until MoreActionViewHandler sets canTurnPage again when a reply
            // arrives.
            moreActionView.canTurnPage = false;
        }
    }
}
