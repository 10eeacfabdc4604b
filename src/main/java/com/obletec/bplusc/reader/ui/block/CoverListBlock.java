/*
 * Builds a block that lists books with covers in a ListView, optionally ending in a "more" row,
 * and opens a book page when a row is tapped. The main constructor styles the inner list, creates
 * a CoverListAdapter and stores the more-click and scroll listeners and the count bounds;
 * applyTheme then attaches the adapter, the scroll listener and an item-click listener. The
 * adapter and the block share state both ways: the adapter writes lastHolder, lastView, moreView
 * and holders, and the block reads them when styling rows and when clearState releases cover
 * bitmaps. Cover URIs are kept in a static map shared by all instances.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverListBlock extends AbstractBlockView {
	
	ListView listView;
	
	private CoverListAdapter listAdapter;
	
	private int itemHeight;
	
	private AbsListView.OnScrollListener scrollListener = null;
	
	View.OnClickListener moreClickListener = null;

	/**
	 * These are the bounds on the item count between which the adapter appends a "more" row. The
	 * shorter constructors leave both at 0, so no such row appears.
	 */
	int maxCount = 0;
	
	int minCount = 0;
	
	View moreView;
	
	/**
	 * Holder and view of the row most recently bound by the adapter; applyTheme2 styles this pair.
	 */
	CoverListViewHolder lastHolder;
	
	View lastView;
	
	/**
	 * Because this map is static, one map from item summary to cover URI serves every
	 * CoverListBlock; putImageUri fills it, and setupSeparator empties it for all instances.
	 */
	public static HashMap uriCache = new HashMap();

	/**
	 * Every holder the adapter has handed out, kept so that clearState can recycle their cover
	 * bitmaps; clearState then sets it to null.
	 */
	ArrayList holders = new ArrayList();

	public CoverListBlock(Context context, String tip, boolean needMore, ArrayList items, String property, int columnCount) {
		// Delegates with no more-listener, no scroll listener and both counts at 0.
		this(context, tip, needMore, items , null, null, 0, 0, columnCount);
	}
	
	public CoverListBlock(Context context, String listType, boolean hasTitle,
			ArrayList items, String seeMoreText,
			String count) {
		this(context, listType, hasTitle, items, null, null, 0, 0, 0);
		this.sortKey = seeMoreText;
		this.desc = count;
	}
	
	public CoverListBlock(Context context, String tip, boolean needMore, ArrayList items,
			View.OnClickListener moreCl, AbsListView.OnScrollListener scrolls, int maxCount, int minCount, int columnCount) {
		super(context, tip, needMore);
		
		// listView stays null when contentLayout is null, and applyTheme below requires it.
		super.updateUIResource();
		if (null != contentLayout) {
			listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
			listView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
			listView.setDividerHeight(1);
		}
		listAdapter = new CoverListAdapter(this,this.context,items,listView);
		moreClickListener = moreCl;
		scrollListener = scrolls;
		this.maxCount = maxCount;
		this.minCount = minCount;
		// The adapter is also stored in the inherited adapter field.
		adapter = listAdapter;
		applyTheme();
	}
	
	public CoverListBlock(Context context, String tip, boolean needMore, ArrayList items,
			View.OnClickListener moreCl, AbsListView.OnScrollListener scrolls, int maxCount, int minCount, String sortKey, String columnCount) {
		// Runs the main constructor, then sets the page and block keys that onMoreClicked and
		// CoverListItemClickListener send along.
		this(context, tip, needMore, items, moreCl, scrolls, maxCount, minCount , 0);
		this.sortKey = sortKey;
		this.desc = columnCount;
	}
	
	public static void setupSeparator() {
		uriCache.clear();
	}
	
	public static void putImageUri(String key, Uri uri) {
		uriCache.put(key, uri);
	}
	
	final void styleMoreView() {
		if (null != moreView) {
			((TextView)moreView.findViewById(R.id.more)).setText(R.string.more_content);
			((TextView)moreView.findViewById(R.id.more)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			((LinearLayout)moreView.findViewById(R.id.block_more)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
		}
	}
	
	/**
	 * lastView may be null, but lastHolder is read without a check, so this must run only after
	 * the adapter has stored a holder.
	 */
	final void applyTheme2() {	
		if (null != lastView) {
			lastView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
		}
		lastHolder.coverShadow.setImageDrawable(SkinManager.getDrawable(R.drawable.icon_shadow));
		lastHolder.cover.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_bookshelf_defaultbook));
		lastHolder.title.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		lastHolder.author.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
		lastHolder.synopsis.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
	}
	
	public void applyTheme() {
		// itemHeight is read later by updateListHeight.
		itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new CoverListItemClickListener(this));
	}

	@Override
	protected void initContent() {
		contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}
	
	/**
	 * 对更多事件进行处理 
	 */
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", desc);
		intent.putExtra("blockType", label);
		intent.putExtra("blockName", title);
		intent.putExtra("PAGE_ID_TAG", sortKey);
		intent.putExtra("BLOCK_ID_TAG", desc);
		context.startActivity(intent);
	}
	
	/**
	 * 释放资源
	 */
	@Override
	public void clearState() {
		if(null != holders) {
			for(int i=0; i < holders.size(); i++) {
				// A cover that shows a bitmap has that bitmap recycled once and then detached, so
				// the view no longer draws a recycled bitmap. The cast expects each cover's
				// drawable to be a BitmapDrawable or null.
				BitmapDrawable bd= (BitmapDrawable)((CoverListViewHolder)holders.get(i)).cover.getDrawable();
				if(null != bd && null != bd.getBitmap() && !bd.getBitmap().isRecycled()) {
					bd.getBitmap().recycle();
					((CoverListViewHolder)holders.get(i)).cover.setImageBitmap(null);
				}
			}
			holders.clear();
			holders = null;
		}
		
		listAdapter = null;
		listView = null;
		// Empties the static URI map, which also affects every other live CoverListBlock.
		CoverListBlock.setupSeparator();
		
		super.clearState();
		
	}
	
	@Override
	public void onShow() {
		// Requires listAdapter, which is null after clearState.
		listAdapter.notifyDataSetChanged();	
		
	}
	
	@Override
	public void onHide() {
		if(null != listView ) {
			listView.setSelection(0);
		}		
	}

	@Override
	public void onRefresh() {
		if(null != listView ) {
			// Scrolls to the last row, which is the "more" row when one is shown.
			listView.setSelection(listView.getCount() - 1);
		}	
	}
	
	public void updateListHeight() {
		// The height is the row count times the cover item height, e.g. 6 rows of 80 give 480; the
		// 1-pixel dividers are not counted.
		listView.getLayoutParams().height = itemHeight * listAdapter.getCount();
	}

	@Override
	public void updateUIResource() {
		super.updateUIResource();
		if (null != contentLayout) {
			// Re-reads and restyles the list for the current skin, then refreshes the rows so that
			// getView restyles them through applyTheme2.
			listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
			listView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
			listView.setDividerHeight(1);
		}
		if (null != listView && null != listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}

}
