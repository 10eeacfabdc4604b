/*
 * Retry hook for the error dialog. Declining finishes the screen, while accepting resubmits by the
 * stored request code: 46 via submitEditedAddress and 48 via submitNewAddress. Other codes do
 * nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class RecipientResendCallback implements ResendListener {
  final RecipientInfoHandler handler;
  final int requestCode;

  RecipientResendCallback(RecipientInfoHandler handler, int requestCode) {
    this.handler = handler;
    this.requestCode = requestCode;
  }

  public void resendRequest(final boolean needRetry) {
    final RecipientInfo target = handler.info;
    if (!needRetry) {
      target.finish();
    } else if (requestCode == 46)
      target.submitEditedAddress();
    else if (requestCode == 48) target.submitNewAddress();
  }
}
