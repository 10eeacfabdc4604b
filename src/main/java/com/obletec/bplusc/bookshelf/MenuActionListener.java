package com.obletec.bplusc.bookshelf;

/**
 * Menu action listener interface
 */
public interface MenuActionListener {
	/**
	 * Passed unchanged by BookShelfMenu to each popup window it opens.
	 */
	void onEdit();

	void onSelectAll();

	void onDelete();

}
