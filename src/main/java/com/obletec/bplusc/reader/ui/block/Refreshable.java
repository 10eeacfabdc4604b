/*
 * Contract for components that can reload their data through refresh().
 */
package com.obletec.bplusc.reader.ui.block;

public interface Refreshable {
	
	/**
	 * Refresh data
	 */
	public void refresh();
}
