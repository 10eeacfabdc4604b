/*
 * Implemented by views that reapply their UI resources when BookMainPage forwards updateUIResource
 * to each listener.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface UiResourceUpdatable {
	public void updateUIResource();
}
