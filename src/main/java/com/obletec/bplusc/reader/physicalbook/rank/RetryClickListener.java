package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;

/** Retry button of the reload view: loads the ranks again. */
class RetryClickListener implements View.OnClickListener {
    final RankMore rankMore;

    RetryClickListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override
    public void onClick(View v) {
        rankMore.reloading = true;
        rankMore.loadData();
    }
}
