/*
 * Shows a ListView of product rows fed by BlockAdapter. Constructors look up the inner list in
 * contentLayout, create the adapter over the given items and bind it with the listeners in
 * setupSeparator. While building each row, the adapter calls back into bindItemViews through the
 * shared holder, blockView and itemView fields. The show, hide and refresh hooks redraw the list
 * or move its selection, and clearState drops the adapter and list.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListBlockView extends AbstractBlockView {

	/**
	 * Map( imageUrl, imageLocalUri )
	 */
	public static HashMap imageUris = new HashMap();

	/**
	 * holder and blockView are set by BlockAdapter.getView just before it calls bindItemViews,
	 * which reads them.
	 */
	BlockViewHolder holder;
	private int itemHeight;
	View itemView;
	View blockView;
	private BlockAdapter blockAdapter;
	private String blockId;
	ListView listView;

	/**
	 * The map is shared by every instance; BlockAdapter looks entries up by ItemInfo.summary, so a
	 * row shows its cover once its entry is stored here.
	 */
	public static void putImageUri(String imageUrl, Uri imageLocalUri) {
		imageUris.put(imageUrl, imageLocalUri);
	}

	private AbsListView.OnScrollListener scrollListener = null;

	View.OnClickListener moreRowClickListener = null;

	/**
	 * Together with minCount, decides whether the adapter adds a "more" row: only when minCount <=
	 * item count < maxCount.
	 */
	int maxCount = 0;

	int minCount = 0;

	/**
	 * Passes null listeners and 0 for both counts, so no "more" row ever appears: any item count
	 * is >= a maxCount of 0.
	 */
	public ListBlockView(Context context, String label, boolean supportPush,
			ArrayList items, String listType, int curID) {
		this(context, label, supportPush, items, listType, null, null, 0, 0, curID);
	}

	public ListBlockView(Context context, String label, boolean supportPush,
			ArrayList items, String listType,
			View.OnClickListener moreClickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount) {
		super(context, label, supportPush, listType);

		this.listView = (ListView) contentLayout
				.findViewById(R.id.block_inner_list);
		
		// Relies on contentLayout being set once super returns; setupSeparator then binds the list
		// to blockAdapter.
		this.blockAdapter = new BlockAdapter(this, this.context, items, listView);
		this.blockId = listType;
		this.scrollListener = scrollListener;
		this.moreRowClickListener = moreClickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;
		this.adapter = blockAdapter;
		this.setupSeparator();
	}

	public ListBlockView(Context context, String label, boolean supportPush,
			ArrayList items, String listType,
			View.OnClickListener moreClickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount, int curID) {
		super(context, label, supportPush, listType);

		this.listView = (ListView) contentLayout
				.findViewById(R.id.block_inner_list);
		
		this.blockAdapter = new BlockAdapter(this, this.context, items, listView);
		this.blockId = listType;
		this.scrollListener = scrollListener;
		this.moreRowClickListener = moreClickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;
		this.adapter = blockAdapter;
		this.setupSeparator();
	}

	public ListBlockView(Context context, String label, boolean supportPush,
			ArrayList items, String listType,
			View.OnClickListener moreClickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount, String sortId, String desc) {
		this(context, label, supportPush, items, listType, moreClickListener,
				scrollListener, maxCount, minCount);
		// Set after the delegated setup; the row click listener and onMoreClicked send them as the
		// PAGE_ID_TAG and BLOCK_ID_TAG extras.
		this.sortKey = sortId;
		this.desc = desc;
	}

	/**
	 * Fixes the list height to itemHeight times the adapter's row count, e.g. 120 px rows with 4
	 * items plus a more row give 600 px.
	 */
	public void applyTheme() {
		if (listView != null) {

			listView.getLayoutParams().height = itemHeight
					* blockAdapter.getCount();

		}
	}
	
	@Override
	public void clearState()
	{
		super.clearState();
		// onShow uses blockAdapter without a null check, so it must not run after this.
		blockAdapter = null;
		listView = null;
		blockId = null;
	}

	@Override
	protected void initContent() {
		contentLayout = (LinearLayout) this.inflater.inflate(
				R.layout.single_list_block, null);
	}

	@Override
	public void onHide() {
		if (listView != null) {
			if (listView.getCount() > 0) {
				listView.setSelection(0);
			}
		}

	}

	@Override
	public void onMoreClicked() {
		// desc goes out as both blockID and BLOCK_ID_TAG, label as blockType, title as blockName
		// and sortKey as PAGE_ID_TAG.
		Intent intent = new Intent(this.context, MoreActionView.class);

		intent.putExtra("blockID", desc);
		intent.putExtra("blockType", label);
		intent.putExtra("blockName", title);
		intent.putExtra("PAGE_ID_TAG", sortKey);
		intent.putExtra("BLOCK_ID_TAG", desc);

		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {

		if (listView != null) {
			if (listView.getCount() > 0) {
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}

	@Override
	public void onShow() {
		blockAdapter.notifyDataSetChanged();
	}

	/**
	 * Looks up the cover, title and author views that bindView fills later, and applies skin
	 * drawables and colours to them. itemView, when set, is the row last passed to
	 * BlockAdapter.bindView.
	 */
	final void bindItemViews() {

		if (itemView != null) {
			itemView.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.list_item_bg));
		}

		this.holder.coverImage = (ImageView) blockView
				.findViewById(R.id.shopping_block_item_icon);

		this.holder.coverImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_bookshelf_defaultbook));
		this.holder.titleView = (TextView) blockView
				.findViewById(R.id.shopping_block_item_label);
		this.holder.titleView.setTextColor(SkinManager
				.getColor(R.color.Unite_Black_Text));

		this.holder.authorView = (TextView) blockView
				.findViewById(R.id.shopping_block_item_author);
		this.holder.authorView.setTextColor(SkinManager
				.getColor(R.color.Unite_Gray_Text));
	}

	/**
	 * Needs blockAdapter and scrollListener assigned first, which is why the constructors call it
	 * last; the itemHeight read here is what applyTheme multiplies.
	 */
	public void setupSeparator() {

		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_cover_height_layout);

		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(blockAdapter);
		listView.setOnItemClickListener(new BlockItemClickListener(this));
	}

	@Override
	public void updateUIResource() {
		super.updateUIResource();
		if (this.contentLayout != null) {
			this.listView = (ListView) contentLayout
					.findViewById(R.id.block_inner_list);
			listView.setDivider(new ColorDrawable(SkinManager
					.getColor(R.color.cacheColorHint)));
			listView.setDividerHeight(1);
		}
	}
}
