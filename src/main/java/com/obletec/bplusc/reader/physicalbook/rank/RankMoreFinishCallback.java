/*
 * Cancel action that clears the loading flag and, only when RankMore's listView is still null,
 * also finishes RankMore.instance.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class RankMoreFinishCallback
implements Cancelable {

  RankMoreFinishCallback(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void cancel() {
    rankMore.loading = false;
    if(rankMore.listView == null)
      RankMore.instance.finish();
  }

  final RankMore rankMore;
}
