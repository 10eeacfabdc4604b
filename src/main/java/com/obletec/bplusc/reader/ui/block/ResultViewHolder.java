/*
 * Holds the views of one result row and is shared through the search activity. The adapter sets
 * ratingBar when it creates a holder and reassigns titleView and authorView on every bind.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingImageView;

class ResultViewHolder {
	final PhySearchResult activity;
	public MaskingImageView coverView;

	public TextView titleView;

	public TextView authorView;

	public ImageView thumbnailView;

	public TextView badgeView;

	public TextView lowestPriceView;

	public TextView originalPriceView;
	
	public RatingBar ratingBar;
	
	public TextView originalCostLabel;
	
	public TextView lowestCostLabel;
	
	ResultViewHolder(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}

}
