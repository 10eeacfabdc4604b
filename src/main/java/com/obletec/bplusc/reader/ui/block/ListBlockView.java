package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 榜单列表版块
 */
public class ListBlockView extends AbstractBlockView {

	/**
	 * 初始化容器
	 */
	@Override
	protected void initContent() {
		// Root is null, so the inflated list layout is not attached to a parent here.
		contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}

	private Context ownerContext;
	private int itemHeight;
	ListView listView;
	private MonthCatalogBlockAdapter adapter;
	private String otherId = null;
	private String catalogId;
	private String catalogName;
	
	/**
	 * The list goes straight to the adapter. The title also serves as catalogName for the more
	 * page.
	 */
	public ListBlockView(Context context, String title, ArrayList list, boolean isCompact, String catalogID, String otherID, int otherColor) {
		
		super(context, title, isCompact);
		ownerContext = context;
		// The adapter must exist before applyTheme, which installs it on the ListView.
		adapter = new MonthCatalogBlockAdapter(this.context, list);
		otherId = otherID;
		catalogId = catalogID;
		catalogName = title;
		applyTheme();
	}
	
	/**
	 * 初始化列表
	 */
	private void applyTheme() {

		Resources resources = context.getResources();

		// getDimension returns pixels as a float. The cast truncates, e.g. 72.5 becomes 72.
		itemHeight = (int) resources.getDimension(R.dimen.ListItem_height);
		listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		listView.setAdapter(adapter);
		// Row clicks go to a BoutiqueItemClickListener that holds this block.
		listView.setOnItemClickListener(new BoutiqueItemClickListener(this));
	}
	
	/**
	 * 按条目数设置列表高度
	 */
	public void setupSeparator() {
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Makes the list tall enough for every row without scrolling. For example, 5 rows of 72 px
		// give 360 px.
		layoutParams.height = itemHeight * adapter.getCount();
	}


	/* 用于点击更多事件 */
	@Override
	public void onMoreClicked() {
		
		// A null or empty catalog id opens nothing.
		if(catalogId != null && catalogId.length() > 0) {
			
			Intent intent = new Intent(context, RankOtherPage.class);
			intent.putExtra("catalogID", catalogId);
			intent.putExtra("catalogName", catalogName);
			// otherId is sent even when it is null.
			intent.putExtra("mOtherID", otherId);
			context.startActivity(intent);
		}
	}


	/**
	 * 用于清理状态
	 */
	@Override
	public void clearState() {
		
		super.clearState();
		listView = null;
		adapter = null;
		catalogId = null;
		otherId = null;
	}

	/**
	 * 滚动到列表顶部
	 */
	@Override
	public void onHide() {
		
		// listView is null after clearState, so the guard avoids a crash on a late hide.
		if (null != listView) {
			listView.setSelection(0);
		}
	}

	/**
	 * 滚动到列表底部
	 */
	@Override
	public void onRefresh() {
		if (null != listView) {
			// Selects the last row, index count minus one.
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
