/*
 * Touch handler that consumes a new press while footerShown is false and, one second after each
 * action-1 event, lets TouchResetHandler set footerShown back to true.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RankMoreTouchListener implements android.view.View.OnTouchListener {

  RankMoreTouchListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public boolean onTouch(View v, MotionEvent event) {
    Handler touchHandler = new TouchResetHandler(this);
    // An action-1 event clears footerShown at once and queues a message for 1000 ms later, when
    // the handler sets the flag again.
    if(event.getAction() == 1) {
      rankMore.footerShown = false;
      touchHandler.sendEmptyMessageDelayed(0, 1000L);
    }
    // Only an action-0 event arriving while footerShown is false is consumed; every other event is
    // passed on.
    if(rankMore.footerShown || event.getAction() != 0) {
      return false;
    } else {
      return true;
    }
  }

  final RankMore rankMore;
}
