/*
 * Exposes a current tag string to callers.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface TagProvider {
	public String getCurrentTag();
}
