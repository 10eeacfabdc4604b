/*
 * Cancel action for the dialog shown by LoadMoreClickListener: it only clears RankMore's loading
 * flag, leaving the page index and selections as they were.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class LoadMoreCancelCallback
implements Cancelable {

  LoadMoreCancelCallback(LoadMoreClickListener loadMoreClickListener) {
    super();
    this.loadMoreClickListener = loadMoreClickListener;
  }

  public void cancel() {
    loadMoreClickListener.rankMore.loading = false;
  }

  final LoadMoreClickListener loadMoreClickListener;
}
