/*
 * Handler that sets RankMore.footerShown to true whenever it receives a message;
 * RankMoreTouchListener posts one 1000 ms after each action-1 event.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Handler;
import android.os.Message;

class TouchResetHandler extends Handler {

  TouchResetHandler(RankMoreTouchListener rankMoreTouchListener) {
    super();
    this.rankMoreTouchListener = rankMoreTouchListener;
  }

  public void handleMessage(Message message) {
    rankMoreTouchListener.rankMore.footerShown = true;
  }

  private final RankMoreTouchListener rankMoreTouchListener;

}
