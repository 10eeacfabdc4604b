/*
 * Groups the child views of one row and is stored as the row's tag, so SingleListAdapter can
 * rebind a recycled row; the owner field records the adapter that created it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.TextView;

class SingleListViewHolder {
	
	final SingleListAdapter owner;

	public TextView label;

	public ImageView icon;

	public ImageView iconShadow;

	public TextView introText;

	public TextView authorText;

	public TextView catalogText;
	
	SingleListViewHolder(SingleListAdapter owner) {
		this.owner = owner;
	}
}
