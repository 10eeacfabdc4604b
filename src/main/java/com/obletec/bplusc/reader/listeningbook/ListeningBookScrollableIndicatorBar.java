/*
 * Playback progress bar for the listening-book screen: a SeekBar on a 0–1000 scale, current and
 * total time labels, a loading label and a floating tip label placed over the bar. Child views are
 * found in initViews, which runs from onFinishInflate when inflated from XML or directly from the
 * one-argument constructor; every other method needs that lookup done first. showTipAt positions
 * and fills the tip, showTip and the hide methods toggle its visibility, and reset returns the bar
 * to zero between chapters.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class ListeningBookScrollableIndicatorBar extends RelativeLayout {
	private Context context;
	public SeekBar progressBar;
	private String currentTimeText;
	private TextView trackingTextView;
	private TextView currenttimeText;
	private TextView totaltimeText;
	private TextView loading;

	private float density;
	private int screenWidth;
	
	/**
	 * Maps a 0–1000 progress to the tip's left margin: minX is left padding times density, the
	 * track span is bar width minus 1.45 × minX, progress/1000 of that span plus minX is centred
	 * by subtracting half the tip width, leftOffset is added, and the result is clamped to
	 * 0..screenWidth − tipWidth. Example: padding 10, density 2, width 600, tip 80, offset 50,
	 * progress 500: minX 20, span 571, 285.5 + 20 − 40 + 50 = 315.5, margin 315.
	 */
	private void updateTipPosition(int progress, int leftOffset) {
		float minX = Math.round(progressBar.getPaddingLeft() * density);
		float seekarea = (float) (progressBar.getWidth() - minX * 1.45);
		int tipWidth = trackingTextView.getWidth();
		float offsetX = (float) (progress * seekarea * 0.001 + minX) - tipWidth / 2 + leftOffset;
		int maxX = screenWidth - tipWidth;
		if (offsetX < 0)
			offsetX = 0;
		if (offsetX > maxX)
			offsetX = maxX;

		LayoutParams params = (LayoutParams) trackingTextView.getLayoutParams();
		params.setMargins((int) offsetX, params.topMargin, params.rightMargin, params.bottomMargin);
		trackingTextView.setLayoutParams(params);
		trackingTextView.requestLayout();
	}
	
	private void initViews(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		screenWidth = metric.widthPixels;
		
		progressBar = (SeekBar) findViewById(R.id.bookprogress);
		currenttimeText = (TextView) findViewById(R.id.currenttime);
		totaltimeText = (TextView) findViewById(R.id.totaltime);
		trackingTextView = (TextView) findViewById(R.id.localbook_indicatorbar_tips_text);
		loading = (TextView) findViewById(R.id.loading);
		
		// 1000 steps, which the 0.001 factor in updateTipPosition relies on.
		progressBar.setMax(1000);
		
		progressBar.setProgressDrawable(SkinManager.getDrawable(R.drawable.reader_toolbar_seekbar));
		// The thumb is replaced only when the skin supplies one; otherwise the SeekBar keeps its
		// default.
		if (SkinManager.getDrawable(R.drawable.reader_toolbar_thumb) != null) {
			progressBar.setThumb(SkinManager.getDrawable(R.drawable.reader_toolbar_thumb));
		}
		currenttimeText.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
		totaltimeText.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
		loading.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
	}
	
	@Override
	public void onFinishInflate () {
		// Inflated children can only be found once inflation has finished, so the XML constructor
		// defers lookups to here.
		this.initViews(this.context);
	}

	public ListeningBookScrollableIndicatorBar (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ListeningBookScrollableIndicatorBar (Context context) {
		super(context);
		this.context = context;
		initViews(this.context);
	}
	
	public SeekBar getProgressBar () {
		return progressBar;
	}

	public void setProgress (int progress) {
		this.progressBar.setProgress(progress);
	}

	public void showTipAt(int progress, String text) {
		// Shifts the tip by the current-time label's width; this only moves and fills the tip and
		// leaves its visibility unchanged.
		updateTipPosition(progress, currenttimeText.getWidth());
		trackingTextView.setText(text);
	}
	
	public void setCurrentTime (String currentTime) {
		currenttimeText.setText(currentTime);
		currentTimeText = currentTime;
	}
	
	public TextView getCurrentTimeView () {
		return currenttimeText;
	}

	/**
	 * Hides immediately, the same as hideTipNow; the seconds argument does not affect anything.
	 */
	public void hideTip (int second) {
		trackingTextView.setVisibility(View.INVISIBLE);
	}

	public void setTotalTime (String totalTime) {
		totaltimeText.setText(totalTime);
	}
	
	public TextView getTotalTimeView() {
		return totaltimeText;
	}
	
	public void showTip (String text) {
		trackingTextView.setText(text);
		trackingTextView.setVisibility(View.VISIBLE);
	}

	public TextView getLoadingView () {
		return loading;
	}

	public void hideTipNow () {
		trackingTextView.setVisibility(View.INVISIBLE);
	}

	/** Back to the start, for the next chapter. */
	public void reset() {
		// Clears both the primary and the secondary progress.
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		hideTipNow();
	}
}
