/*
 * Base class for a reader's bottom progress bar: it inflates a SeekBar, page and title texts, a
 * tip bubble and reset, previous-chapter and next-chapter buttons, then lets the subclass attach
 * its seek listener. The three buttons carry BottomBarButton tags and share one
 * IndicatorClickListener, which forwards the tag to the listener set through setListener. moveTip
 * places the tip above a progress value using the size from setLayoutSize and applies the margin
 * later through a posted TipLayoutUpdater.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * ScrollableIndicatorBar 1.进度条的帮助器，可以方便地设置SeekBar的进度 2.给进度条添加拖动事件的监听器
 * 
 */
public abstract class AbsScrollableIndicatorBar extends RelativeLayout {

	protected Context context;
	/**
	 * 进度条最大值
	 */
	protected int maxProgress = 0;

	protected int totalPage;

	public TextView currentPageText;
	public OnIndicatorChangeListener listener;
	protected SeekBar seekBar;

	public Button preChapterButton;
	public Button nextChapterButton;
	public Button resetButton;
	public TextView tipText;
	public TextView titleText;
	protected float scale;
	/**
	 * Created by the field initializer, which runs before the constructor body calls initViews, so
	 * it is ready when the buttons get it.
	 */
	private OnClickListener buttonClickListener = new IndicatorClickListener(this);
	protected int layoutWidth;

	public AbsScrollableIndicatorBar(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
		// initViews runs from this constructor, so the subclass's setupSeekListener is called
		// before the subclass's own fields are initialized.
		initViews();
	}

	public AbsScrollableIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	protected abstract void setupSeekListener();

	/**
	 * moveTip reads both values; until this is called they are 0, making the padding 0 and the
	 * right clamp negative.
	 */
	public void setLayoutSize(int layoutWidth, float scale) {
		this.layoutWidth = layoutWidth;
		this.scale = scale;
	}
	public final void moveTip(int progressPos, int startShift){
		int seekBarWidth=Math.round(seekBar.getPaddingLeft()*scale);
		int range = (seekBar.getWidth() -  2*seekBarWidth );
		int tipWidth = tipText.getWidth();
		
		// The scaled left padding is the inset on both track ends, and the tip is centred over the
		// mapped progress, e.g. width 500, padding 10, scale 1, max 100, progress 50, tip 40:
		// 50*480/100+10-20 = 230. The SeekBar's max must not be 0.
		int newLeft = progressPos * range / seekBar.getMax() + seekBarWidth - tipWidth/2;
		newLeft+=startShift;
		
		int most=layoutWidth-tipWidth;
		// Clamps the tip inside the layout; the upper bound is checked last, so it wins when
		// layoutWidth is smaller than the tip.
		if(newLeft<0){
			newLeft=0;
		}
		if(newLeft>most){
			newLeft=most;
		}
		
		LayoutParams lp = (LayoutParams) tipText.getLayoutParams();
		lp.setMargins(newLeft, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		// setMargins only edits the params object; posting setLayoutParams makes the view lay out
		// again with them on the UI thread.
		this.post(new TipLayoutUpdater(this,lp));
	}

	public void setListener(OnIndicatorChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the previous and next chapter buttons can be revealed here; other values are ignored.
	 */
	public void showButton(BottomBarButton button) {
		switch (button) {
		case PREBUTTON:
			preChapterButton.setVisibility(View.VISIBLE);
			break;
		case NEXTBUTTON:
			nextChapterButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void initViews() {
		// 通过系统服务加载布局文件
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scrollable_indicatorbar, this);

		// 分别联合
		currentPageText = (TextView) findViewById(R.id.seek_control_panel_curr_page);
		seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
		titleText = (TextView) findViewById(R.id.title_text);
		tipText = (TextView) findViewById(R.id.seekbar_tips_text);
		maxProgress = seekBar.getMax();
		resetButton = (Button) findViewById(R.id.reset_button);

		setupSeekListener();

		// On API level 7 only, the SeekBar gets explicit padding from dimension resources.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			seekBar.setPadding(
					(int) getResources().getDimension(
							R.dimen.seek_bar_padding_left),
					0,
					(int) getResources().getDimension(
							R.dimen.seek_bar_padding_right), 0);
		}
		preChapterButton = (Button) findViewById(R.id.prechapter_button);
		nextChapterButton = (Button) findViewById(R.id.nextchapter_button);

		// IndicatorClickListener casts and reports these tags, so each clickable button needs one.
		resetButton.setTag(BottomBarButton.RESETBUTTON);
		preChapterButton.setTag(BottomBarButton.PREBUTTON);
		nextChapterButton.setTag(BottomBarButton.NEXTBUTTON);

		preChapterButton.setVisibility(View.GONE);
		nextChapterButton.setVisibility(View.GONE);

		nextChapterButton.setOnClickListener(buttonClickListener);
		preChapterButton.setOnClickListener(buttonClickListener);
		resetButton.setOnClickListener(buttonClickListener);

		applyTheme();
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	protected void enableControls() {
		seekBar.setEnabled(true);
		resetButton.setEnabled(true);
		preChapterButton.setEnabled(true);
		nextChapterButton.setEnabled(true);
	}

	protected void disableControls() {
		seekBar.setEnabled(false);
		resetButton.setEnabled(false);
		preChapterButton.setEnabled(false);
		nextChapterButton.setEnabled(false);
	}

	/**
	 * 设置底部进度条的皮肤
	 */
	public void applyTheme() {
		// Every colour and the tip drawable come from SkinManager, so calling this again restyles
		// the bar for the current skin.
		currentPageText
				.setTextColor(SkinManager
						.getColor(R.color.bookreader_title_color));
		titleText.setTextColor(SkinManager
				.getColor(R.color.bookreader_title_color));
		tipText.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.tip));
		resetButton.setTextColor(SkinManager
				.getColor(R.color.bookreader_title_color));
		preChapterButton.setTextColor(SkinManager
				.getColor(R.color.bookreader_title_color));
		nextChapterButton.setTextColor(SkinManager
				.getColor(R.color.bookreader_title_color));
	}
}
