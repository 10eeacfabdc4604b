/*
 * Builds a block that shows a plain list of items with an optional trailing "more" row. Each main
 * constructor finds the inner ListView in contentLayout, wraps the items in SingleListAdapter and
 * stores the listeners and count bounds. setupSeparator then attaches the adapter and scroll
 * listener and reads the item height. applyTheme uses that height to fix the list height so every
 * row fits, so it must run after setupSeparator.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class SingleListBlock extends AbstractBlockView {
	
	private ListView listView;
	
	private SingleListAdapter listAdapter;
	
	private int itemHeight;
	
	private AbsListView.OnScrollListener scrollListener = null;
	
	private String blockId;
	
	View.OnClickListener clickListener = null;

	int maxCount = 0;
	
	int minCount = 0;

	public SingleListBlock(Context context, String listType,
			boolean showOption, ArrayList items,
			String more, int ccolumnCount) {
		// Delegates with no click or scroll listener and both counts at 0, so no "more" row is
		// shown.
		this(context, listType, showOption, items, more, null, null, 0, 0, ccolumnCount);
	}
	
	public SingleListBlock(Context context, String blockLabel,
			boolean hasHeader, ArrayList items,
			String moreText, View.OnClickListener itemClickListener, AbsListView.OnScrollListener listener, int moreCount, 
			int miniCount) {
		super(context, blockLabel, hasHeader, moreText);
		// contentLayout must be non-null at this point, or this lookup throws.
		listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);; 
		listAdapter = new SingleListAdapter(this,this.context,items,listView);
		blockId = moreText;
		scrollListener = listener;
		clickListener = itemClickListener;
		maxCount = moreCount;
		minCount = miniCount;
		adapter = listAdapter;
		
		setupSeparator();
	}
	
	public SingleListBlock(Context context, String blockLabel,
			boolean hasHeader, ArrayList items,
			String moreText, View.OnClickListener itemClickListener, AbsListView.OnScrollListener listener, int moreCount, 
			int miniCount, int columnCount) {
		super(context, blockLabel, hasHeader, moreText);
		listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);; 
		listAdapter = new SingleListAdapter(this,this.context,items,listView);
		blockId = moreText;
		scrollListener = listener;
		clickListener = itemClickListener;
		maxCount = moreCount;
		minCount = miniCount;
		adapter = listAdapter;
		
		setupSeparator();
	}
	
	public SingleListBlock(Context context, String blockLabel,
			boolean hasHeader, ArrayList items,String desc,
			View.OnClickListener itemClickListener, AbsListView.OnScrollListener listener, int moreCount, 
			int miniCount, String sortKey,String columnCount) {
		// Runs the nine-argument constructor, then stores the page and block keys; the desc
		// argument is first used as moreText, and the desc field is then set to columnCount.
		this(context, blockLabel, hasHeader, items, desc, itemClickListener, listener, moreCount, miniCount);
		this.sortKey = sortKey;
		this.desc = columnCount;
	}
	
	public void setupSeparator() {
		// itemHeight is kept for applyTheme.
		itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(listAdapter);		
	}
	
	public void applyTheme() {
		if(listView != null) {
			// For example, 5 items with maxCount 10 and minCount 0 give 6 rows, and with an item
			// height of 80 the list becomes 480 tall.
			listView.getLayoutParams().height = itemHeight * listAdapter.getCount();
		}
		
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
	}
	
	/**
	 * 释放资源
	 */
	@Override
	public void clearState() {
		// After this call listAdapter is null, so onShow must not be called again.
		super.clearState();
		listAdapter = null;
		listView = null;
		blockId = null;
	}
	
	@Override
	public void onShow() {
		listAdapter.notifyDataSetChanged();	
		
	}
	
	@Override
	public void onHide() {
		// The non-empty check ensures setSelection is only asked for a row that exists.
		if(null != listView && listView.getCount() > 0) {
			listView.setSelection(0);
		}		
	}

	@Override
	public void onRefresh() {
		// Jumps to the last row, which is the "more" row when one is shown.
		if(null != listView && listView.getCount() > 0) {
			listView.setSelection(listView.getCount() - 1);
		}	
	}

}
