/*
 * A callback that takes no arguments and returns nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface VoidCallback {
  void call();
}
