/*
 * Runs the database write for freshly fetched bookmarks off the handler thread, choosing the work
 * by the loader's mode and then broadcasting the outcome.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.ItemContainer;

class BookmarkLoadThread extends Thread {
	private final BookmarkLoader owner;
	private final SystemBookmarkDao database;
	private final ItemContainer bookmarks; 
	
	BookmarkLoadThread(BookmarkLoader owner, SystemBookmarkDao database, ItemContainer bookmarks) {
		super();
		this.owner = owner;
		this.database = database;
		this.bookmarks = bookmarks;
	}

	@Override
	public void run() {
		// The mode is read from the loader when the thread runs; values other than 1 or 2 write
		// nothing and broadcast nothing.
		switch(owner.mode) {
			case 1:
				database.updateBookshelfFlags(bookmarks);
				owner.sendDataUpdateBroadcast(true, 1);
				break;
			case 2:
				boolean stored = database.replaceBookmarks(bookmarks);
				owner.downloadBookmarkImages();
				owner.sendDataUpdateBroadcast(stored, 2);
				break;
		}
		super.run();
	}

}
