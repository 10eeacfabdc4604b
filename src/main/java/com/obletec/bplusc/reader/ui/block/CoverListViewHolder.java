/*
 * Groups the child views of one book row and is stored as the row's tag; CoverListAdapter fills
 * these views, and CoverListBlock styles them and frees the cover bitmap in clearState.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.MaskingRatingBar;

class CoverListViewHolder {
	
	final CoverListBlock owner;
	
	public TextView title;

	public MaskingImageView cover;

	public ImageView coverShadow;

	public TextView synopsis;

	public TextView author;
	
	public MaskingRatingBar ratingBar;
	
	CoverListViewHolder(CoverListBlock owner) {
		this.owner = owner;
	}
}
