/*
 * Builds a block that shows category labels in a two-column grid sized to fit every row, and opens
 * a ranking page for the tapped category. The constructor wraps the items in ClassicGridAdapter2
 * and keeps the see-more string as otherId for the click listener. It then sets up the grid, which
 * needs contentLayout to be filled by initContent. Skin changes re-apply the list background and
 * refresh the labels.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockGridView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class ClassicGridBlock extends AbstractBlockView {
	
	private LinearLayout listLayout;
	
	private ClassicGridAdapter2 classicListAdapter;
	
	private int rowHeight;
	
	Context ctx;
	
	BlockGridView gridView;
	
	String otherId;

	public ClassicGridBlock(Context context, String listType,ArrayList items, int titleLenth,
			  String seeMore, boolean isHide, int maxCountNum) {
		  super(context, listType, false);
		  ctx = context;
		  classicListAdapter = new ClassicGridAdapter2(this.context, items);
		  otherId = seeMore;
		  initGrid();
	}
	
	
	private void initGrid() {

		Resources res = context.getResources();
		// 此处获取Grid的行高
		rowHeight = (int) res.getDimension(R.dimen.ClassicBlock_row_height);
		// contentLayout must already hold the layout that initContent inflates, or this lookup
		// fails.
		gridView = (BlockGridView) contentLayout.findViewById(R.id.grid_block_layout);

		super.updateUIResource();
		if (null != contentLayout) {
			listLayout = (LinearLayout) contentLayout
					.findViewById(R.id.grid_block_view);
			listLayout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.list));
		}
		gridView.setFocusable(false);
		gridView.setAdapter(classicListAdapter);
		gridView.requestLayout();
		gridView.setVerticalScrollBarEnabled(false);
		
		// The row count is the item count divided by two, rounded up, so the grid can be sized
		// without scrolling: 5 items give 2 + 1 = 3 rows, and with a row height of 40 the grid is
		// 120 tall.
		int unitCount = classicListAdapter.getCount()/2;
		if (classicListAdapter.getCount()%2 > 0) {
			unitCount +=1;
		}
		gridView.getLayoutParams().height = unitCount * rowHeight;  
		
		// 设置Grid Item点击之后触发的事件
		gridView.setOnItemClickListener(new ClassicGridItemClickListener2(this));
	}
	
	/**
	 * Shared by every ClassicGridBlock. ClassicGridAdapter2 sets it to the view it is about to
	 * return, so it holds the most recently bound label.
	 */
	static TextView labelView;
	
	/**
	 * Colors the label last stored in labelView, and does nothing if none has been stored yet.
	 */
	static void highlightLabel() {
		if (labelView != null) {
			labelView.setTextColor(SkinManager.getColor(R.color.Unite_Blue_Text));
		}
	}

	@Override
	protected void initContent() {
		contentLayout = (LinearLayout) inflater.inflate(R.layout.grid_block_classic_view,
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
		context.startActivity(intent);
	}
	
	/**
	 * 释放资源
	 */
	@Override
	public void clearState() {
		super.clearState();
		// With the adapter dropped, a later updateUIResource skips the refresh because it checks
		// for null.
		classicListAdapter = null;
		gridView = null;
	}
	
	@Override
	public void updateUIResource() {
		super.updateUIResource();
		if (null != contentLayout) {
			listLayout = (LinearLayout) contentLayout
					.findViewById(R.id.grid_block_view);
			listLayout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.list));
		}
		if (classicListAdapter != null) {
			classicListAdapter.notifyDataSetChanged();
		}
	}
}
