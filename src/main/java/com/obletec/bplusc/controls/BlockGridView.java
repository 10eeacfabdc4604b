package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of a channel block; it sits inside the page's scroll view and shows all its rows. */
public class BlockGridView extends GridView {

	public BlockGridView(Context context) {
		super(context);
	}

	public BlockGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
