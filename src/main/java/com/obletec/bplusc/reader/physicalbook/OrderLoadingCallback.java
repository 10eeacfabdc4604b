/*
 * Runs as the loading hint's callback for the orders view. It ends the pull refresh as failed and
 * sets needReload, then falls back to the cancel view when no orders are loaded and the empty hint
 * is not on screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class OrderLoadingCallback implements VoidCallback {
    final BookOrderTradingView owner;

    OrderLoadingCallback(BookOrderTradingView owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        owner.onRefreshFinished(false);
        owner.needReload = true;
        // A shown empty hint means the request succeeded with no orders, so the cancel view is not
        // forced over it.
        if ((owner.tradingItems == null || owner.tradingItems.isEmpty()) && (owner.completeItems == null
                || owner.completeItems.isEmpty())
                && (owner.emptyView == null || !owner.emptyView.isShown())) {
            owner.showCancelView();
        }
    }
}
