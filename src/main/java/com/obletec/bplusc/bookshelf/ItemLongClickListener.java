/*
 * Handles long presses on shelf grid items by opening the record dialog for a book that came from
 * the database.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.entity.DownloadTask;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final LocalBookShelf shelf;

	ItemLongClickListener(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		shelf.reportClick("bs_cover", "bsc_long_press");
		if (shelf.pullDownLayout.isHeaderVisible()) {
			return true;
		}
		// Position 0 is excluded, and nothing opens in edit mode or while the pull-down header
		// shows; the press is still logged and consumed.
		if (position != 0 && !shelf.editMode) {
			DownloadTask downloadBook = (DownloadTask) shelf.getAdapter().getItem(position);
			if (downloadBook.fromDatabase) {
				shelf.showRecordDialog(downloadBook);
			}
		}
		return true;
	}
}
