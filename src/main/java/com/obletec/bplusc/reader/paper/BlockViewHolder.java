/*
 * Holds the views of one product row; BlockAdapter stores it as the row's tag and finds most
 * fields in getView, while ListBlockView.bindItemViews fills coverImage, titleView and authorView.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingRatingBar;

class BlockViewHolder {
	public TextView minPriceLetterView;
	public TextView originalCostLetterView;
	public ImageView coverImage;
	public TextView titleView;
	public MaskingRatingBar ratingBar;
	public TextView authorView;
	final ListBlockView block;
	public TextView originalCostView;
	public TextView minPriceView;
	public ImageView shadowImage;
	public TextView saleStatusView;

	BlockViewHolder(ListBlockView block) {
		this.block = block;
	}
}
