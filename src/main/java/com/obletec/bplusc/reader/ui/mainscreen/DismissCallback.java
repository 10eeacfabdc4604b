package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Lets the code that started the progress dialog react when the user cancels it.
 */
public interface DismissCallback {
  /* Called after the dialog has been dismissed on cancel. */
  void onDismissed();
}
