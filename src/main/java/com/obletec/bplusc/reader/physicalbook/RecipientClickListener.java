/*
 * Asks the recipient screen to confirm exit when the bound view is clicked.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class RecipientClickListener implements View.OnClickListener {
  final RecipientInfo owner;

  RecipientClickListener(RecipientInfo target) {
    this.owner = target;
  }

  public void onClick(View v) {
    owner.confirmExit();
  }
}
