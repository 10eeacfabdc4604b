/*
 * Caches the row text view that MonthCatalogBlockAdapter fills with an item's authorName.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class MonthCatalogViewHolder {
	/** 显示此次期的主标题 */
	public TextView textView;
}
