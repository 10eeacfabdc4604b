/*
 * Handles a tap on the load-more control. It computes the next page's start from pageIndex, shows
 * the loading hint and requests 20 more items, then marks the view as appending so RankMainHandler
 * adds the reply to the existing list.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;

/**
 * 点击加载响应事件
 *
 */
class RankLoadMoreListener implements View.OnClickListener {
    final RankMainView rankActivity;

    RankLoadMoreListener(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void onClick(View arg0) {
        // update startIndex
        rankActivity.startIndex = rankActivity.pageIndex * 20 + 1;
        // After a replacing load RankMainHandler sets pageIndex to 1, giving start 21. Each
        // appended page raises it, up to 5, which gives start 101.
        rankActivity.requesting = true;
        rankActivity.pendingLoad = false;
        rankActivity.loadingMore = false;

        rankActivity.showLoadingHint(rankActivity.loadingHintView);
        // A request goes out only when no append is already under way. A second tap before the
        // reply arrives just shows the hint again.
        if (!rankActivity.appendingData) {
            CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                    rankActivity.activity, rankActivity.responseHandler);
            final Bundle bundle = new Bundle();

            bundle.putString("cpId", rankActivity.cpId);
            bundle.putString("rankStandardId", rankActivity.rankStandardId);
            bundle.putString("rankType", rankActivity.rankType);
            bundle.putString("start",
                    Integer.toString(rankActivity.startIndex));
            bundle.putString("count", "20");
            cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
        }
        // This is set after the send so that the reply appends rather than replaces.
        rankActivity.appendingData = true;
    }
}
