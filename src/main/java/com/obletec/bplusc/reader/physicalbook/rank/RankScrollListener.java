/*
 * Tracks whether the rank list is scrolled to its end and stores the answer in
 * RankMore.pullToLoadEnabled.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.widget.AbsListView;

class RankScrollListener implements AbsListView.OnScrollListener {

  RankScrollListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onScroll(AbsListView arg0, int firstVisible, int visibleCount, int totalCount) {
    // With 5 rows visible from row 15 out of 20, 15 + 5 equals 20, so the last row is showing and
    // the flag turns true.
    if(firstVisible + visibleCount == totalCount)
      rankMore.pullToLoadEnabled = true;
    else
      rankMore.pullToLoadEnabled = false;
  }

  public void onScrollStateChanged(AbsListView listView, int scrollState) {}

  final RankMore rankMore;
}
