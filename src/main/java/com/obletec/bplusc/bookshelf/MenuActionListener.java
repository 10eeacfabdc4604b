package com.obletec.bplusc.bookshelf;

/**
 * Menu action listener interface
 */
public interface MenuActionListener {
	/**
	 * Passed unchanged by TitleBarMenu to each popup window it opens.
	 */
	void onEdit();

	void onSelectAll();

	void onDelete();

}
