/*
 * Cancel callback for the loading dialog that LocalLoginUtil creates; it stops authentication.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancelable;

class LoadingDialogCancelListener implements Cancelable
{
  final LocalLoginUtil owner;

  LoadingDialogCancelListener(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void cancel()
  {
    this.owner.loginManager.cancelAuthenticate();
    // Setting the status back to -1 means the next request starts a fresh login and does not wait
    // on the result that was cancelled.
    this.owner.loadingStatus = -1;
  }
}
