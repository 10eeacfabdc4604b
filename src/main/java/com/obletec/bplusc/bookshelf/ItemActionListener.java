package com.obletec.bplusc.bookshelf;

/**
 * Item action listener interface
 * 
 */
public interface ItemActionListener {
	/**
	 * Callbacks from bookshelf items to the screen hosting them.
	 */
	void onRefresh();

	void onSelectionChanged();
}
