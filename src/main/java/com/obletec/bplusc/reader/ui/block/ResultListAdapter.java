/*
 * Feeds the search result list from the list it is given. Row views, the current holder and the
 * current item are kept in fields of the search activity, not in the adapter. While some but not
 * all results are loaded, getCount adds one extra row, and getView inflates a more view for it.
 * Every other position reuses or inflates a result row, binds title, author, rating, prices and
 * cover through the holder, and stores the holder as the view's tag.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

class ResultListAdapter extends BaseAdapter {
	private final PhySearchResult activity;
	protected ArrayList items;
	protected Context context;
	protected LayoutInflater inflater;

	public ResultListAdapter(final PhySearchResult activity, Context context, ArrayList list,
			int spinnerItemResId, int spinnerDropResId) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the reference is kept, so items seen here change whenever that same list object is
		// changed elsewhere.
		this.items = list;
	}

	/**
	 * Creates a fresh holder on the activity and fills only its rating bar. Title and author views
	 * are looked up again on every bind in getView.
	 */
	protected void initHolder(View v) {
		// 创建holder，并赋值
		activity.holder = new ResultViewHolder(activity);
		activity.holder.ratingBar = (RatingBar) v
				.findViewById(R.id.shopping_block_item_rightimage_ratingbar);
	}

	@Override
	public int getCount() {
		// For example, 20 items loaded of a totalCount of 45 gives 21 rows, the last being the
		// more row. An empty list, or a full one such as 45 of 45, gives exactly items.size().
		if (items.size() < activity.totalCount && items.size() != 0) {
			return items.size() + 1;
		} else {
			return items.size();
		}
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
		// The more row is inflated anew on each call and tagged with the string "more". It is
		// stored in activity.moreView before updateMoreText runs.
		if (position == activity.uniqueResults.size()
				&& activity.uniqueResults.size() < activity.totalCount
				&& activity.uniqueResults.size() != 0) {
			activity.moreView = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			activity.moreView.setTag("more");
			activity.updateMoreText();
			return activity.moreView;
		} else {
			if (convertView == null) {
				activity.blockItemView = inflater
						.inflate(R.layout.shopping_block_item, null);
				initHolder(activity.blockItemView);
			} else {
				// A recycled view carries either a ResultViewHolder or the "more" string tag of
				// the extra row. A "more" view is discarded and a real row is inflated in its
				// place; any other tag is cast back to the holder.
				activity.blockItemView = convertView;

				// 兼容bookmark
				if (activity.blockItemView.getTag() instanceof String) {
					String tag = (String) activity.blockItemView.getTag();
					if (tag.equals("more")) {
						activity.blockItemView = inflater.inflate(
								R.layout.shopping_block_item, parent, false);
						initHolder(activity.blockItemView);
					} else {
						activity.holder = (ResultViewHolder) activity.blockItemView
								.getTag();
					}
				} else {
					activity.holder = (ResultViewHolder) activity.blockItemView
							.getTag();
				}
			}
			activity.itemBackgroundView = activity.blockItemView;

			// Without a holder, or for a position past the end of items, the view is returned
			// without binding and its tag is left unchanged.
			if (activity.holder != null && items.size() > 0
					&& position < items.size()) {
				// 增加条目数据判断，防止条目数据小于请求数据导致条目数据为空时出现空指针问题
				activity.selectedItem = (ContentInfo) items
						.get(position);
				activity.titleText = ((ContentInfo) items.get(position))
						.getContentName();
				activity.holder.titleView = (TextView) activity.blockItemView
						.findViewById(R.id.shopping_block_item_label);

				activity.holder.titleView.setText(((ContentInfo) items.get(position))
						.getContentName());

				activity.holder.authorView = (TextView) activity.blockItemView
						.findViewById(R.id.shopping_block_item_author);

				activity.updateBlockView();

				// A null author clears the text, so a recycled row never keeps the previous book's
				// author. activity.authorText changes only when an author is present.
				if (((ContentInfo) items.get(position)).getAuthorName() != null) {
					activity.authorText = ((ContentInfo) items.get(position))
							.getAuthorName();
					activity.holder.authorView.setText(((ContentInfo) items.get(
							position)).getAuthorName());
				} else {
					activity.holder.authorView.setText("");
				}

				activity.holder.originalCostLabel
						.setText(activity
								.getString(R.string.abstract_book_originalcost_physical)
								+ activity
										.getString(R.string.string_util_coon));

				if (activity.selectedItem
						.getStarRank() != null) {
					// starRank must parse as a float, or this throws; a null value clears the
					// rating.
					activity.holder.ratingBar.setRating(Float
							.parseFloat(activity.selectedItem.getStarRank()));
				} else {
					activity.holder.ratingBar.setRating(0);
				}
				activity.holder.lowestCostLabel
						.setText(activity
								.getString(R.string.abstract_book_lowestcost_physical)
								+ activity
										.getString(R.string.string_util_coon));
				if (activity.selectedItem.getLowestPrice() != null) {
					String lowestPriceString = activity.selectedItem
							.getLowestPrice();
					double lowestCost = 0;
					String result = "";
					if (lowestPriceString != null
							&& lowestPriceString.trim().length() != 0) {
						lowestCost = StringUtils.toDouble(
								lowestPriceString, 0.0) / 100.0;
					}

					DecimalFormat df = new DecimalFormat("##0.00");
					lowestPriceString = df.format(lowestCost);
					// The "##0.00" pattern keeps the leading zero, so zero shows as "0.00".
					if (lowestPriceString.equals(".00")) {
						lowestPriceString = "0.00";
					}
					// The label is the price, the currency string, then the discount in
					// parentheses; a null discount is concatenated as "(null)".
					result = lowestPriceString
							+ activity.getString(R.string.dollar_msg);
					result = result + "(" + activity.selectedItem.getDiscount()
							+ ")";
					activity.holder.lowestPriceView.setText(result);
				}

				// The cover uses the cached uri for the big logo first, then the one for the small
				// logo. With neither cached, the image is cleared so that a recycled row drops the
				// old cover.
				if (PhySearchResult.uriMap.get(activity.selectedItem
						.getBigLogo()) != null) {
					activity.holder.coverView
							.setImageURI((Uri) PhySearchResult.uriMap
									.get(activity.selectedItem
											.getBigLogo()));
				} else if (PhySearchResult.uriMap.get(activity.selectedItem
						.getSmallLogo()) != null) {
					activity.holder.coverView
							.setImageURI((Uri) PhySearchResult.uriMap
									.get(activity.selectedItem
											.getSmallLogo()));
				} else {
					activity.holder.coverView.setImageURI(null);
				}

				if (activity.selectedItem.getOriginalPrice() != null) {
					String originalPriceString = activity.selectedItem
							.getOriginalPrice();
					double originalCost = 0;
					String originalPriceFinal = "";
					if (originalPriceString != null
							&& originalPriceString.trim().length() != 0) {
						originalCost = StringUtils.toDouble(
								originalPriceString, 0.0) / 100.0;
					}
					originalPriceFinal = new DecimalFormat("##0.00")
							.format(originalCost);
					originalPriceFinal += activity
							.getString(R.string.dollar_msg);
					// The original price uses the same hundredths conversion and is struck through
					// along its whole length, currency text included.
					SpannableString sp = new SpannableString(
							originalPriceFinal);
					sp.setSpan(new StrikethroughSpan(), 0,
							originalPriceFinal.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					activity.holder.originalPriceView.setText(sp);
				}

				// Tagging with the holder lets the next reuse of this view get the holder back
				// through getTag.
				activity.blockItemView.setTag(activity.holder);
			}
		}
		return activity.blockItemView;
	}
}
