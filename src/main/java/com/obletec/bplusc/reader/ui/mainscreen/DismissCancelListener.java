/*
 * On cancel, dismisses the static progress dialog held by SMS_wakeup first, then notifies the
 * supplied callback.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.view.Cancelable;

final class DismissCancelListener implements Cancelable{
  final DismissCallback callback;

  DismissCancelListener(DismissCallback callback) {
    this.callback = callback;
  }

  @Override
  public void cancel() {
    SMS_wakeup.progressDialog.dismiss();
    callback.onDismissed();
  }
}
