package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @class Directory list block item view
 */
class CatalogListHolder {
	/** Item icon, hidden when the item has none */
	public ImageView iconView;
	/** Name text box */
	public TextView nameView;
	/** Recommendation text box */
	public TextView recommendView;
	
	/** final Actions list Block adapter **/
	final ListBlockWithActions owner;

	/**
	 * Kept as the row's tag; CatalogBlockAdapter refills its view references on every getView
	 * call.
	 */
	CatalogListHolder(ListBlockWithActions owner) {
		this.owner = owner;
	}
}
