/*
 * Login callback that opens the RecommendBook screen with recommend_style 1 when execute() runs.
 * It holds the rank view only to reach its activity.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

class RankRecommendAction extends LoginCallback {
    final RankMainView rankActivity;

    RankRecommendAction(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void execute() {

        Intent intent = new Intent(rankActivity.activity, RecommendBook.class);
        intent.putExtra("recommend_style", 1);
        rankActivity.activity.startActivity(intent);
    }
}
