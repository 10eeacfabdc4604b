/*
 * Indicator bar that maps a page number onto the SeekBar, shows it as current/total text and
 * notifies the listener; a ProgressChangeListener bound to this bar handles drags, and the label
 * decides whether the thumbnails button shows.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

/**
 * ScrollableIndicatorBar 1.进度条的帮助器，可以方便地设置SeekBar的进度 2.给进度条添加拖动事件的监听器
 * 
 */
public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {

	private Context trackingContext;

	/**
	 * Only the label constructor sets this; the attribute constructor leaves it null and thumbView
	 * unset.
	 */
	String label;

	int currentPage = 0;

	public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.trackingContext = context;

	}

	/** The magazine's page-thumbnails button; only magazines (label "3") show it. */
	public View thumbView;

	public ScrollableIndicatorBar(Context context, String label) {
		super(context);
		this.trackingContext = context;
		this.label = label;
		thumbView = findViewById(R.id.thumb_view);
		thumbView.setVisibility("3".equals(label) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sends one event to TrackManager carrying a single key and value.
	 */
	final void reportEvent(String key, String value, String event) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(key, value);
		TrackManager.getInstance().onEvent(trackingContext, event, paramMap);
	}

	final void updateProgress(int curPage, boolean fromOutSideClick) {
		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setProgress_frac() curPage="
						+ curPage);
		int pos = 0;
		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setProgress_frac() mTotalPage="
						+ totalPage);
		// Pages at or below 1 become 1 at position 0, or at the middle when the book has one page;
		// pages at or beyond the total become the total at full progress.
		if (curPage <= 1) {
			curPage = 1;
			if (totalPage == 1) {
				pos = maxProgress / 2;
				Logger.error("SeekControlPanel", "totalpage is 1,pos is 50%");
			} else {
				pos = 0;
				Logger.error("SeekControlPanel", "current page is 1,pos is 0");
			}
		} else if (curPage >= totalPage) {
			curPage = totalPage;
			pos = maxProgress;
			Logger.error("SeekControlPanel",
					"current page is last page,pos is 100%");
		} else {
			// Interior pages sit midway between their start and end fractions, e.g. page 3 of 10
			// with max 100: (30 + 20) / 2 = 25.
			double percentageLow = (double) curPage / totalPage;
			double percentageHigh = ((double) curPage - 1) / totalPage;
			pos = (int) (percentageLow * maxProgress + percentageHigh
					* maxProgress) / 2;
		}
		seekBar.setProgress(pos);
		currentPageText.setText(curPage + "/" + totalPage);// 设置当前页相对书籍总页数
		// Calls with fromOutSideClick true update only the bar, not the listener.
		if (listener != null && !fromOutSideClick) {
			Logger.debug("ScrollableIndicatorBar", "notifyScrollChange");
			listener.onScrollChange(curPage, 0);
		}
	}

	@Override
	protected void setupSeekListener() {
		seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
	}

	public void setCurrentPage(int currentPage, boolean fromOutSideClick) {

		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setScrollfrac() pageNum="
						+ currentPage);
		this.currentPage = currentPage;
		// On page 1 the tip's left margin is reset to 0 right away, without the deferred moveTip
		// path.
		if (this.currentPage == 1) {
			LayoutParams oldPrams = (LayoutParams) tipText.getLayoutParams();
			oldPrams.setMargins(0, oldPrams.topMargin, oldPrams.rightMargin,
					oldPrams.bottomMargin);
			tipText.setLayoutParams(oldPrams);
			Logger.error("ComicReader",
					"into ScrollableIndicatorBar setScrollfrac() mTipLeft=0");
		}
		// The page text update is posted for later, while the progress is set at once.
		post(new PageTextUpdater(this,currentPage));
		updateProgress(currentPage, fromOutSideClick);
	}

}
