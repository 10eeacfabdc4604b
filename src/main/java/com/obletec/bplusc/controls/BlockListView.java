package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 频道页中的列表，可报告其已滚过的距离（下拉刷新据此判断列表是否在顶部）
 */
public class BlockListView extends ListView {

	public BlockListView(Context context) {
		super(context);
	}

	public BlockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 列表内容滚过的像素，在顶部时为 0 */
	public int getListScrollY() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		return getFirstVisiblePosition() * first.getHeight() + getPaddingTop() - first.getTop();
	}
}
