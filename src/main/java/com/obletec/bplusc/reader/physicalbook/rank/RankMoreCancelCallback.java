/*
 * Cancel action that only clears RankMore's loading flag, leaving the screen and its selections
 * unchanged.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class RankMoreCancelCallback implements Cancelable {

  RankMoreCancelCallback(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void cancel() {
    this.rankMore.loading = false;
  }

  final RankMore rankMore;
}
