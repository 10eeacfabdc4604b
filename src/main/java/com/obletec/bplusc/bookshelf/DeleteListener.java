/*
 * Callback that LocalBookDetailDialog fires, through DeleteClickListener2, when its delete button
 * is clicked.
 */
package com.obletec.bplusc.bookshelf;

public interface DeleteListener {
	void onDelete();
}
