package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @class Physical list block View item
 */
class CatalogItemHolder {
	/** Item icon, hidden when the item has none */
	public ImageView iconView;
	/** Name text box */
	public TextView nameView;
	/** Recommendation text box */
	public TextView recommendView;
	/** Final item adapter */
	final CatalogItemAdapter owner;

	/**
	 * Holds the row's child views so bindView can fill them through the view tag.
	 */
	CatalogItemHolder(CatalogItemAdapter owner) {
		this.owner = owner;
	}
}
