/*
 * Caches a newsletter row's two text views, which NewsletterListAdapter looks up in getView and
 * fills in bindView.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class NewsletterViewHolder {
	final NewsletterListAdapter adapter;

	/** 显示此次期的主标题 */
	public TextView catalogNameView;
	
	/**显示此次期的副标题*/
	public TextView nameView;
	
	NewsletterViewHolder(final NewsletterListAdapter adapter) {
		this.adapter = adapter;
	}	
}
