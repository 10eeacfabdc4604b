/*
 * Handles taps on a block's menu entries, keyed by the integer in each view's tag; only tag 0
 * (refresh) does anything. A refresh resets the owning MoreActionView's paging state and asks a
 * presenter for the first 20 items of the block, with replies going to the view's handler.
 */
package com.obletec.bplusc.view;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.GetBlockContentPresenter;

class BlockTabClickListener  implements View.OnClickListener {
    final MoreActionView moreActionView;

    BlockTabClickListener(MoreActionView moreActionView)
    {
        this.moreActionView = moreActionView;
    }

    public void onClick(View view)
    {
        // The tag must be non-null and parse as an int, or this throws.
        switch (Integer.parseInt(view.getTag().toString()))
        {
        	//刷新
            case 0:
                // The menu closes on every refresh tap, even when the network is down and nothing
                // is requested.
                moreActionView.menuView.dismiss();
                if (!moreActionView.isNetworkUnavailable())
                {
                    moreActionView.pullRefresh.showSafely();
                    moreActionView.requesting = false;
                    moreActionView.refreshing = true;
                    moreActionView.previousPage = moreActionView.pageIndex;
                    moreActionView.pageIndex = 1;
                    // needsReload together with refreshing = true tells MoreActionViewHandler not
                    // to roll back the page counters if this request fails.
                    moreActionView.needsReload = true;
                    moreActionView.currentPage = 1;
                    
                    GetBlockContentPresenter blockcontentpresenter = new GetBlockContentPresenter(moreActionView.context,
                    		moreActionView.handler);
                    Bundle bundle = new Bundle();
                    bundle.putString("blockId", moreActionView.blockId);
                    bundle.putInt("start", 1);
                    bundle.putInt("count", 20);
                    blockcontentpresenter.sendRequestWithParams(bundle);
                    // Records the block id so that MoreActionViewHandler can match each reply of
                    // type 25 against this queue.
                    MoreActionView.requestedBlockIds.add(moreActionView.blockId);
                }
                break;
        }
    }
}
