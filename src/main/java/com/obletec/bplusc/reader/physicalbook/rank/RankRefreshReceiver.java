/*
 * Broadcast receiver that reloads RankMore's data, then reattaches the adapter and notifies it so
 * the list redraws; listView and adapter must already be set when a broadcast arrives.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RankRefreshReceiver extends BroadcastReceiver {

  RankRefreshReceiver(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onReceive(Context context, Intent arg1) {
    rankMore.loadData();
    rankMore.listView.setAdapter(rankMore.adapter);
    rankMore.adapter.notifyDataSetChanged();
  }

  final RankMore rankMore;
}
