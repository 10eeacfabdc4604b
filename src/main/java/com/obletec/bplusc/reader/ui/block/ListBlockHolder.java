/*
 * Holds one item row's label and book-count views for ListBlockAdapter.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class ListBlockHolder {
	
	final ListBlockAdapter owner;
	
	ListBlockHolder(final ListBlockAdapter owner) {
		this.owner = owner;
	}
	
	public TextView label;
	public TextView bookCount;

}
