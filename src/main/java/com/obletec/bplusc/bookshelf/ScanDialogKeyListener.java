/*
 * Key listener for the scan dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScanDialogKeyListener implements DialogInterface.OnKeyListener
{
  final LocalFileScanDialog dialog;

  ScanDialogKeyListener (LocalFileScanDialog dialog)
  {
    this .dialog = dialog;
  }

  public boolean onKey (DialogInterface dialogInterface, int keyCode,
      KeyEvent keyEvent)
  {
    // Returns true, which consumes the event, only for the search key; back and every other key
    // keep their default handling.
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
