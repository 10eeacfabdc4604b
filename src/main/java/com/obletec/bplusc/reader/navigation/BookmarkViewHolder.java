/*
 * Keeps a bookmark row's chapter-name and time views so getView can rebind them without new
 * lookups.
 */
package com.obletec.bplusc.reader.navigation;

import android.widget.TextView;

class BookmarkViewHolder { 
	final BookmarkAdapter adapter;

	BookmarkViewHolder(BookmarkAdapter adapter) {
		this.adapter = adapter;
	}

	TextView chapterNameView;
	TextView addTimeView;
}
