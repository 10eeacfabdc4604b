/*
 * Caches the single text view of a note row for reuse.
 */
package com.obletec.bplusc.reader.navigation;

import android.widget.TextView;

class NoteViewHolder { 
	final NoteAdapter adapter;

	NoteViewHolder(NoteAdapter adapter) {
		this.adapter = adapter;
	}

	TextView noteView;
}
