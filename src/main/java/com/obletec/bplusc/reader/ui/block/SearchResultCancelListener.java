/*
 * Handles cancellation of a PhySearchResult request by writing straight into the activity's
 * fields. It sets canceled and clears the searching and refreshing flags. It then either undoes a
 * pending load-more page step, closes the activity, or restores the confirmed search options and
 * hides the progress view.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class SearchResultCancelListener implements Cancelable {
    SearchResultCancelListener(PhySearchResult phySearchResult1) {
        super();
        activity = phySearchResult1;
    }
    final PhySearchResult activity;

    // Rolls the search options back to the last confirmed ones when the request is cancelled
    @Override
    public void cancel() {
        activity.canceled = true;
        activity.searching = false;
        activity.refreshing = false;
        // A cancelled load-more steps pageIndex back by one, so the next load-more requests the
        // same page again.
        if (!activity.loadingMore) {
            if (activity.finishOnCancel) {
                activity.finish();
            } else {
                if (activity.confirmedCategory != activity.currentCategory) {
                    activity.showCategory(activity.confirmedCategory);
                    activity.currentCategory = activity.confirmedCategory;
                }
                // confirmedKeyword must be non-null here. Unlike order and range, currentKeyword
                // is not assigned; only the search bar text is reset.
                if (!activity.confirmedKeyword.equals(activity.currentKeyword) && activity.searchBar != null) {
                    activity.searchBar.keywordView.setText(activity.confirmedKeyword);
                }
                if (activity.confirmedOrder != activity.currentOrder) {
                    activity.currentOrder = activity.confirmedOrder;
                    activity.updateOrderView();
                }
                if (activity.confirmedRange != activity.currentRange) {
                    activity.currentRange = activity.confirmedRange;
                    activity.updateRangeView();
                }
                if (activity.progressView.isShowing()) {
                    activity.progressView.hide();
                }
            }
        } else {
            activity.pageIndex = activity.pageIndex - 1;
            activity.loadingMore = false;
        }
    }
}
