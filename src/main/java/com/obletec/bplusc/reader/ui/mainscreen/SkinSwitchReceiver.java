/*
 * Receives broadcasts and, for the skin switch action, calls handleSkinSwitch on the stored
 * activity, passing that activity itself.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver extends BroadcastReceiver {
  SkinSwitchReceiver(SuperAbstractActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    
    // The constant is on the left and compared ignoring case, so a null action simply doesn't
    // match.
    if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())) {
      activity.handleSkinSwitch(activity);
    }
  }

  final SuperAbstractActivity activity;
}
