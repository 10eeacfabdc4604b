/*
 * Requests the next page of ranks when the load-more control is clicked, showing the loading
 * dialog with LoadMoreCancelCallback as its cancel action.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

  LoadMoreClickListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onClick(View v) {
    // Pages hold 20 items, so with pageIndex 2 the request starts at item 41.
    rankMore.startIndex = 20 * rankMore.pageIndex + 1;
    rankMore.loading = true;
    rankMore.loadMoreRequested = false;
    rankMore.dialogHolder.setCancelCallback(new LoadMoreCancelCallback(this));
    rankMore.dialogHolder.showSafely();
    // adapterDirty is set after the first click, so later clicks show the dialog but send no
    // request until a spinner listener clears the flag.
    if(!rankMore.adapterDirty) {
      rankMore.requestRank(rankMore.rankType, rankMore.rightValue, rankMore.selectedTime, rankMore.loadMoreRequested, rankMore.typeGroups, rankMore.catalogItems, rankMore.channelId, rankMore.extraParam, rankMore.startIndex);
    }
    rankMore.adapterDirty = true;
  }

  final RankMore rankMore;
}
