/*
 * Header strip shown above pulled content. It builds the arrow, spinner and text views in code,
 * then swaps their visibility, animations and tip text as setState moves between idle, down, up
 * and loading. The owning layout calls setState from touch offsets. Entering loading posts a
 * message to PullRefreshHandler, which invokes the listener's pullRefreshStart. recordUpdateTime
 * stores a timestamp that the next idle-to-down transition shows as elapsed time. updateUIResource
 * reapplies skin colors and drawables; it also runs once at the end of construction.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 下拉刷新头部View
 */
public class PullRefreshHeaderView extends RelativeLayout implements
									UiResourceUpdatable {
	private final int pullMode = 1;

	private ImageView arrowUpView;
	private ImageView arrowDownView;
	private ImageView loadingView;
	private TextView tipText;
	private TextView lastUpdateText;

	private RotateAnimation rotateDownAnimation;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation loadingAnimation;

	private Context context;

	/**
	 * Zero means no refresh has been recorded; the last-update text then stays hidden.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Starts idle; setState compares against this value before changing any view.
	 */
	private PullRefreshState state = PullRefreshState.STATE_IDLE;
	
	/**
	 * Package-visible so PullRefreshHandler can read it; it may be null, which the handler checks.
	 */
	PullRefreshListener refreshListener;
	/**
	 * Built during field initialisation, so its messages are delivered on the looper of the thread
	 * that constructs the view.
	 */
	private Handler handler = new PullRefreshHandler(this);

	public PullRefreshHeaderView(Context context,
			PullRefreshListener refreshListener) {
		super(context);
		this.context = context;
		this.refreshListener = refreshListener;
		initAnimations();
		initViews();
	}

	private void initAnimations() {
		// Both arrow animations turn 180 degrees about the icon centre in 250 ms. fillAfter keeps
		// the turned pose after the animation ends.
		rotateDownAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		rotateUpAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		// The spinner makes one full turn per second and repeats until the idle state clears it.
		loadingAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
	}

	private void initViews() {
		final int arrowSideLength = (int) this
				.getResources()
				.getDimension(
						R.dimen.pull_refresh_view_operation_tip_icon_sidelength);
		final int arrowMarginLeft = (int) this
				.getResources()
				.getDimension(
						R.dimen.pull_refresh_view_operation_tip_icon_margin_left);
		final int tipTextMarginTop = (int) this
				.getResources()
				.getDimension(
						R.dimen.pull_refresh_view_operation_tip_text_margin_top);
		final int lastUpdateTextMarginTop = (int) this
				.getResources()
				.getDimension(
						R.dimen.pull_refresh_view_last_update_time_text_margin_top);

		// All three icons share these params, so they overlap at the same left, vertically centred
		// spot, and visibility decides which one shows.
		RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
				arrowSideLength, arrowSideLength);
		arrowLp.addRule(CENTER_VERTICAL);
		arrowLp.setMargins(arrowMarginLeft, 0, 0, 0);

		arrowDownView = new ImageView(context);
		arrowDownView.setLayoutParams(arrowLp);

		arrowUpView = new ImageView(context);
		arrowUpView.setLayoutParams(arrowLp);
		arrowUpView.setVisibility(INVISIBLE);

		loadingView = new ImageView(context);
		loadingView.setLayoutParams(arrowLp);
		loadingView.setVisibility(INVISIBLE);

		RelativeLayout.LayoutParams tipTextLp = new RelativeLayout.LayoutParams(
				-2, -2);
		tipTextLp.addRule(CENTER_HORIZONTAL);
		tipTextLp.setMargins(0, tipTextMarginTop, 0, 0);

		tipText = new TextView(context);
		// The id lets lastUpdateText be placed with BELOW 1.
		tipText.setId(1);
		tipText.setLayoutParams(tipTextLp);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipText.setTextColor(SkinManager.getColor(R.color.gray));

		RelativeLayout.LayoutParams lastUpdateTextLp = new RelativeLayout.LayoutParams(
				-2, -2);
		lastUpdateTextLp.addRule(CENTER_HORIZONTAL);
		lastUpdateTextLp.addRule(BELOW, 1);
		lastUpdateTextLp.setMargins(0, lastUpdateTextMarginTop, 0, 0);

		lastUpdateText = new TextView(context);
		lastUpdateText.setLayoutParams(lastUpdateTextLp);
		lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Hidden until formatLastUpdateTime finds a recorded time.
		lastUpdateText.setVisibility(INVISIBLE);

		lastUpdateText.setTextColor(SkinManager.getColor(R.color.gray));

		addView(arrowUpView);
		addView(arrowDownView);
		addView(loadingView);
		addView(tipText);
		addView(lastUpdateText);

		// Must run after every view exists, because it sets drawables and colors on all of them.
		updateUIResource();
	}
	
	private String formatLastUpdateTime() {
		String lastUpdateTimeString = null;
		// With no recorded time this returns null, which setText shows as empty text.
		if (lastUpdateTime == 0) {
			return lastUpdateTimeString;
		}

		// Side effect: the first call with a recorded time reveals the text.
		lastUpdateText.setVisibility(VISIBLE);

		// Elapsed milliseconds. Up to 60000 gives the default string. For example, 150000 gives 2
		// minutes (the int division drops the half), 7200000 gives 2 hours, and 86400000 or more
		// is shown in whole days.
		long d = System.currentTimeMillis() - lastUpdateTime;

		if (d <= 60000) {
			lastUpdateTimeString = getResources().getString(
					R.string.pull_refresh_last_update_time_default);
		} else if (d > 60000 && d < 3600000) {// less than one hour since the last update
			lastUpdateTimeString = (int) (d / 60000)
					+ getResources()
							.getString(
									R.string.pull_refresh_last_update_time_unit_minute)
					+ getResources().getString(
							R.string.pull_refresh_last_update_time_suffix);
		} else if (d >= 3600000 && d < 24 * 3600000) {// between one and 24 hours
														// since the last update
			lastUpdateTimeString = (int) (d / 3600000)
					+ getResources()
							.getString(
									R.string.pull_refresh_last_update_time_unit_hour)
					+ getResources().getString(
							R.string.pull_refresh_last_update_time_suffix);
		} else {// 24 hours or more since the last update
			lastUpdateTimeString = (int) (d / (24 * 3600000))
					+ getResources()
							.getString(
									R.string.pull_refresh_last_update_time_unit_day)
					+ getResources().getString(
							R.string.pull_refresh_last_update_time_suffix);
		}
		return lastUpdateTimeString;
	}

	/**
	 * Only stores the time; it is shown the next time the header goes from idle to down.
	 */
	public void recordUpdateTime() {
		lastUpdateTime = System.currentTimeMillis();
	}

	public void setState(PullRefreshState state) {
		// Repeated calls with the same state are ignored, so move events do not restart the arrow
		// animations.
		if (this.state == state) {
			return;
		}

		// While loading, only idle is accepted. For example, a down or up request during a refresh
		// is dropped, and the arrows and tip stay as they are.
		if (this.state == PullRefreshState.STATE_LOADING
				&& state != PullRefreshState.STATE_IDLE) {
			return;
		}

		switch (state) {
		case STATE_IDLE:
			// Leaves the arrows and tip text as they are; only the spinner stops and hides.
			loadingView.clearAnimation();
			loadingView.setVisibility(INVISIBLE);
			break;
		case STATE_UP:

			// Crossing the threshold swaps the up arrow for the rotating down arrow and shows the
			// release tip.
			arrowUpView.clearAnimation();
			arrowUpView.setVisibility(INVISIBLE);

			arrowDownView.setVisibility(VISIBLE);
			arrowDownView.startAnimation(rotateDownAnimation);
			tipText.setText(getResources().getString(
					R.string.pull_refresh_operation_tip_loosen));
			break;
		case STATE_DOWN:
			// From idle it shows the down arrow and refreshes the elapsed time. From up it swaps
			// back to the rotating up arrow. The loading guard above keeps loading from reaching
			// this case.
			if (this.state == PullRefreshState.STATE_IDLE) {
				arrowDownView.setVisibility(VISIBLE);
				lastUpdateText.setText(formatLastUpdateTime());
			} else if (this.state == PullRefreshState.STATE_UP) {
				arrowDownView.clearAnimation();
				arrowDownView.setVisibility(INVISIBLE);
				arrowUpView.setVisibility(VISIBLE);
				arrowUpView.startAnimation(rotateUpAnimation);
			}
			tipText.setText(getResources().getString(
					R.string.pull_refresh_operation_tip_pulldown));
			break;
		case STATE_LOADING:
			arrowDownView.clearAnimation();
			arrowDownView.setVisibility(INVISIBLE);
			loadingView.setVisibility(VISIBLE);
			loadingView.startAnimation(loadingAnimation);
			tipText.setText(getResources().getString(
					R.string.pull_refresh_operation_tip_refreshing));
			// The message is queued, so pullRefreshStart runs only after this method returns and
			// state already reads loading when it runs on this thread.
			handler.sendEmptyMessage(0);
			break;
		}
		// Assigned last because the cases above compare against the previous state.
		this.state = state;
	}
	
	public PullRefreshState getState() {
		return state;
	}

	@Override
	public void updateUIResource() {
		this.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		arrowDownView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.header_view_icon_down));
		arrowUpView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.header_view_icon_up));
		loadingView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.header_view_icon_loading));
		
		tipText.setTextColor(SkinManager.getColor(R.color.gray));
		lastUpdateText.setTextColor(SkinManager.getColor(R.color.gray));
	}

}
