/*
 * Supplies the rows of a ListBlockView's inner ListView: one product row per ItemInfo, plus a
 * trailing "more" row when the item count lies in [minCount, maxCount). getView prepares a row and
 * hands its BlockViewHolder to the block, whose bindItemViews looks up and skins some of the
 * views, then bindView copies ItemInfo fields into them. Rows are told apart by their tag: a
 * BlockViewHolder for product rows, the string "more" for the extra row.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingRatingBar;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class BlockAdapter extends BaseAdapter {
	final ListBlockView block;

	protected LayoutInflater inflater;
	protected ArrayList items;
	protected Context context;

	private ListView listView;

	public BlockAdapter(ListBlockView block, Context context, ArrayList items,
			ListView listView) {
		super();
		this.block = block;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
		this.listView = listView;
	}

	/**
	 * Each field is either set or cleared, since a recycled row would otherwise keep the previous
	 * item's values; the holder must already be the view's tag with all its views found.
	 */
	protected void bindView(View view, ItemInfo itemInfo, int currentPosition) {
		BlockViewHolder viewHolder = (BlockViewHolder) view.getTag();
		block.itemView = view;
		viewHolder.shadowImage.setImageResource(R.drawable.icon_shadow);
		// The cover comes from the static ListBlockView.imageUris map, keyed by itemInfo.summary;
		// with no entry the image is cleared.
		if (ListBlockView.imageUris.get(itemInfo.summary) != null) {
			String tmpPath = String.valueOf(ListBlockView.imageUris
					.get(itemInfo.summary));
			viewHolder.coverImage.setImageURI(Uri.parse(tmpPath));
		} else {
			viewHolder.coverImage
					.setImageURI(null);
		}

		// 是否有货
		if (null != itemInfo.size) {
			viewHolder.saleStatusView.setVisibility(View.VISIBLE);
			if ("1".equals(itemInfo.size)) {
				viewHolder.saleStatusView.setTextColor(this.block.context
						.getResources().getColor(R.color.Unite_Green_Text));
				viewHolder.saleStatusView.setText(R.string.have_goods);
			} else if ("0".equals(itemInfo.size)) {
				viewHolder.saleStatusView.setTextColor(this.block.context
						.getResources().getColor(R.color.Unite_Gray_Text));
				viewHolder.saleStatusView.setText(R.string.none_goods);
			}
		} else {
			viewHolder.saleStatusView.setVisibility(View.GONE);
		}

		if (null != itemInfo.authorName) {
			viewHolder.titleView.setText(itemInfo.authorName);
		} else {
			viewHolder.titleView.setText("");
		}
		
		// rating is parsed as a float string such as "3.5"; null gives a rating of 0.
		if (null != itemInfo.rating) {
			viewHolder.ratingBar.setRating(Float.valueOf(itemInfo.rating));
		} else {
			viewHolder.ratingBar.setRating(0f);
		}
		
		if (null != itemInfo.categoryName) {
			viewHolder.authorView.setText(itemInfo.categoryName);
		} else {
			viewHolder.authorView.setText("");
		}
		
		// 原价
		viewHolder.originalCostLetterView.setText(this.block.context.getString(
				R.string.original_cost_msg));

		// Original cost is the formatted updateTime plus the currency suffix, struck through along
		// its whole length.
		if (null != itemInfo.updateTime) {
			String originalCost = StringUtils.formatPrice(itemInfo.updateTime)
					+ this.block.context.getString(R.string.dollar_msg);
			SpannableString spannableString = new SpannableString(originalCost);
			StrikethroughSpan stspan = new StrikethroughSpan();
			spannableString.setSpan(stspan, 0, originalCost.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.originalCostView.setText(spannableString);
		} else {
			viewHolder.originalCostView.setText("");
		}
		
		// 最低售价
		viewHolder.minPriceLetterView.setText(this.block.context
				.getString(R.string.minimum_price_msg));

		if (null != itemInfo.status) {
			String tmpTxt = StringUtils.formatPrice(itemInfo.status)
					+ this.block.context.getString(R.string.dollar_msg);
			
			// tags, when present, follow the price inside the bracket strings.
			if (null != itemInfo.tags) {
				tmpTxt += this.block.context.getString(R.string.brackets_left)
						+ itemInfo.tags
						+ this.block.context.getString(R.string.brackets_right);
			}
			
			viewHolder.minPriceView.setText(tmpTxt);
		} else {
			viewHolder.minPriceView.setText("");
		}
	}

	@Override
	public int getCount() {
		// Example with minCount 3 and maxCount 10: 5 items give 6 rows, the sixth being "more"; 2
		// or 10 items give exactly 2 or 10 rows.
		boolean more = false;
		int size = this.items.size();
		if ((size >= block.maxCount) || (size < block.minCount)) {
			more = false;
		} else {
			more = true;
		}
		return more ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A product row is drawn unless this is the position right after the last item while the
		// count is in range, which is exactly the extra row getCount added.
		if ((position != items.size()) || (items.size() < block.minCount)
				|| (items.size() >= block.maxCount)) {
			BlockViewHolder viewHolder = null;
			ItemInfo itemInfo = (ItemInfo) items.get(position);
			if (convertView == null) { // 第一次进行该item页面布局的初始化时进行
				view = inflater.inflate(R.layout.shopping_block_item,
						parent, false);
				viewHolder = new BlockViewHolder(this.block);
			} else if ((convertView.getTag() instanceof String)
					&& (((String) convertView.getTag()).equals("more"))) {
				// A recycled "more" row has a different layout and a String tag, so a fresh
				// product row is inflated instead of reusing it.
				viewHolder = new BlockViewHolder(this.block);
				view = inflater.inflate(R.layout.shopping_block_item, parent,
						false);
			} else {
				viewHolder = (BlockViewHolder) convertView
						.getTag();
				view = convertView;
			}

			// bindItemViews reads block.holder and block.blockView, so both are set before the
			// call; it fills coverImage, titleView and authorView, which bindView needs.
			block.holder = viewHolder;
			block.blockView = view;
			block.bindItemViews();
			viewHolder.shadowImage = (ImageView) view.findViewById(R.id.shopping_block_item_icon_shadow);
			
			viewHolder.ratingBar = (MaskingRatingBar) view.findViewById(R.id.shopping_block_item_rightimage_ratingbar);
			viewHolder.originalCostView = (TextView) view.findViewById(R.id.shopping_block_item_original_cost);
			viewHolder.minPriceView = (TextView) view.findViewById(R.id.shopping_block_item_minimum_selling_price);
			viewHolder.saleStatusView = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_saleStatus);
			viewHolder.minPriceLetterView =(TextView) view.findViewById(R.id.shopping_block_item_minimum_selling_price_letter);
			viewHolder.originalCostLetterView =(TextView) view.findViewById(R.id.shopping_block_item_original_cost_letter);

			view.setBackgroundResource(R.drawable.list_item_bg);
			view.setTag(viewHolder);
			bindView(view, itemInfo, position);
		} else {
			// The more row is always inflated anew, sized to the ListItem_height_layout dimension
			// and wired to the block's moreRowClickListener.
			view = (LinearLayout) this.inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			view.getLayoutParams().height = (int) this.block.context
					.getResources().getDimension(R.dimen.ListItem_height_layout);
			((TextView) view.findViewById(R.id.more))
					.setText(R.string.more_content);
			view.setOnClickListener(block.moreRowClickListener);
			view.setTag("more");
		}

		return view;
	}
}
