package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 书籍简介页的滚动容器
 */
public class CustomedScrollView extends ScrollView {

	public CustomedScrollView(Context context) {
		super(context);
	}

	public CustomedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
