/*
 * Shows a newsletter block as a list of ItemInfo rows inside the base block's content layout,
 * backed by NewsletterListAdapter. The constructor builds the adapter and then wires the list view
 * found in contentLayout, which initContent inflates. The more button opens a ranked list page for
 * the block's catalog id. clearState drops the list, adapter and id, after which the hide and
 * refresh handlers do nothing.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 精品期刊block区域
 */
public class NewsletterBlock extends AbstractBlockView
{

	private Context mContext;
	private ListView listView;
	// 存放数据的适配器
	private NewsletterListAdapter adapter;
	//精品期刊点击更多之后跳转到期刊列表需要用到该id
	private String catalogId;
	
	private int itemHeight;
	private String otherId;
	
	public NewsletterBlock(Context context, String title, ArrayList items,
			String mCatalogID, boolean showMoreBtn, String otherId,
			int itemHeight)
	{
		super(context, title, showMoreBtn);
		// The adapter gets this block so row click listeners can reach its context and desc.
		this.adapter = new NewsletterListAdapter(this, this.context, items);
		this.catalogId = mCatalogID;
		this.mContext = context;
		this.otherId=otherId;
		applyTheme();

	}

	/**
	 * @初始化数据
	 */
	private void applyTheme()
	{
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.CatalogNewsletterListItem_height);
		// 取listView
		listView = (ListView) contentLayout
				.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		// 设置适配器
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(false);
		listView.setFocusable(false);
		// 设置可不可点击
		listView.setClickable(false);
	}
	
	public void setupSeparator(){
		// Sizes the list to fit every row, e.g. 4 items at 60 px each give a 240 px tall list; it
		// needs applyTheme to have run and reads the adapter's current count.
		listView.getLayoutParams().height=itemHeight*adapter.getCount();
	}

	@Override
	protected void initContent()
	{
		contentLayout = (LinearLayout) inflater.inflate(
				R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked()
	{
		// Nothing happens when the catalog id is null or empty, as it is after clearState.
		if (catalogId != null && catalogId.length() > 0)
		{
			// 启动一个activity
		Intent intent = new Intent(context, RankOtherPage.class);
		intent.putExtra("catalogID", catalogId);
		intent.putExtra("catalogName", title);
		intent.putExtra("mOtherID", otherId);
		context.startActivity(intent);
		}
	}
	
	@Override
	public void clearState()
	{
		super.clearState();
		listView = null;
		adapter = null;
		catalogId = null;
	}
	
	@Override
	public void onHide()
	{
		if (listView != null)
		{
			listView.setSelection(0);
		}
	}
	
	@Override
	public void onRefresh()
	{
		if (listView != null)
		{
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
