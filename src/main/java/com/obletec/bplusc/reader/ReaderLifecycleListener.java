/*
 * Callback pair for a reader's open and close events.
 */
package com.obletec.bplusc.reader;

public interface ReaderLifecycleListener {

	void onOpen();

	void onClose();

}
