/*
 * Opens the address management screen on click, passing the recipient screen's cp id, type,
 * content id and order id as extras and starting it for a result with request code 0.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

class AddressManageClickListener implements View.OnClickListener {
  final RecipientInfo owner;

  AddressManageClickListener(RecipientInfo target) {
    this.owner = target;
  }

  public void onClick(View v) {
    Intent intent = new Intent(owner, AddressManagement.class);
    intent.putExtra("cpId", owner.cpId);
    intent.putExtra("type", owner.type);
    intent.putExtra("contentId", owner.contentId);
    intent.putExtra("cpId", owner.cpId);
    intent.putExtra("orderId", owner.orderId);
    owner.startActivityForResult(intent, 0);
  }
}
