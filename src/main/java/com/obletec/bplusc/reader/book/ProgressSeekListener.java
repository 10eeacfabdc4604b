/*
 * Updates the progress bar's tip bubble and page text while the user drags, and reports the final
 * percentage to the bar's listener only when the drag stops. progress keeps the last value set by
 * the user, so changes made in code do not move the tip or reach the listener.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.SeekBar;

/**
 * 进度栏拖动监听类
 * 
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	final BookScrollableIndicatorBar scrollBar;
	int progress = 0;

	ProgressSeekListener(BookScrollableIndicatorBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		scrollBar.reportStat("rb_process", "rbp_flip_progressbar");

		scrollBar.tipText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			this.progress = progress;
			scrollBar.moveTip(progress, 0);
			// 更新进度条弹出气泡和底部进度栏
			scrollBar.tipText.setText(String.valueOf(progress) + "%");
			scrollBar.currentPageText.setText(progress + "%");
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		scrollBar.tipText.setText(String.valueOf(progress) + "%");
		scrollBar.tipText.setVisibility(View.GONE);
		if (scrollBar.listener != null) {
			// The start argument is always 0; only the end carries the dragged percentage.
			scrollBar.listener.onScrollChange(0, progress);
		}
	}
}
