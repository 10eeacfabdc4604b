package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * 五星评分条；评分为十分制，每颗星两分
 */
public class CustomRatingBar extends LinearLayout implements UiResourceUpdatable {

	private static final int STAR_COUNT = 5;

	private int starWidth = LayoutParams.WRAP_CONTENT;

	private int starHeight = LayoutParams.WRAP_CONTENT;

	private final int[] margins = new int[4];

	public CustomRatingBar(Context context) {
		super(context);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStarSize(int width, int height) {
		starWidth = width;
		starHeight = height;
	}

	public void setStarMargins(int left, int top, int right, int bottom) {
		margins[0] = left;
		margins[1] = top;
		margins[2] = right;
		margins[3] = bottom;
	}

	public void setRating(Context context, float rating) {
		removeAllViews();
		int full = Math.round(rating / 2);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.cmcc_reader_star_nor);
			// 未点亮的星半透明
			star.setAlpha(i < full ? 1f : 0.3f);
			LayoutParams params = new LayoutParams(starWidth, starHeight);
			params.setMargins(margins[0], margins[1], margins[2], margins[3]);
			addView(star, params);
		}
	}

	public void updateUIResource() {
		invalidate();
	}
}
