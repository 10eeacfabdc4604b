package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

  LoadMoreClickListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onClick(View v) {
    // Pages hold 20 items and startIndex is 1-based, so pageIndex 2 gives 41.
    rankMore.startIndex = 20 * rankMore.pageIndex + 1;
    rankMore.loading = true;
    rankMore.appending = false;
    rankMore.loadingDialog.setCancelCallback(new LoadMoreCancelCallback(this));
    rankMore.loadingDialog.show();
    // The dialog shows on every click, but after the first click requestSent blocks further
    // requests until a spinner change resets it.
    if(!rankMore.requestSent) {
      rankMore.loadRankItems(rankMore.selectedCategory, rankMore.selectedSubCategory, rankMore.selectedType, rankMore.appending, rankMore.categoryGroups, rankMore.categoryValues, rankMore.displayItems, rankMore.displayFlags, rankMore.startIndex);
    }
    rankMore.requestSent = true;
  }

  final RankMore rankMore;
}
