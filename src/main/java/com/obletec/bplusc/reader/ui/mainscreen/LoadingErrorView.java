/*
 * Blocks input as a page view: it consumes every touch and key event, and on a MENU key press it
 * builds a menu panel and adds it at the bottom of the hosting activity's window. The panel's
 * items come from a MenuConfig chosen by the current login option. Taps on those items go to a
 * LoadingErrorClickListener bound to this view. The PageLifecycle callbacks have empty bodies.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;

import java.util.HashMap;

public class LoadingErrorView extends LinearLayout implements PageLifecycle {

	protected OnClickListener clickListener;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private MenuConfig dialogConfig;
	/**
	 * Cast from the constructor's context, so this view only works inside a SuperAbstractActivity;
	 * any other context throws ClassCastException.
	 */
	SuperAbstractActivity activity;
	/**
	 * Keeps its previous value, 0 at first, when the login option matches neither case.
	 */
	private int optionCode;
	CenterMenuView errorDialog;
	LoginCallback loginListener;
	LoginCallback logoutListener;

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		clickListener = new LoadingErrorClickListener(this);
		loginListener = new RecommendBookAction(this);
		logoutListener = new CommentIssueAction(this);

		activity = (SuperAbstractActivity) context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * Builds a new CenterMenuView on every call; for example, OPTION_LOGIN loads menu config 40,
	 * and item 0 is enabled for both login and logout.
	 */
	private void showErrorDialog() {
		if (null != errorDialog) {
			errorDialog = null;
		}

		if (null == errorDialog) {
			// 获取登录选项
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				optionCode = 40;
				break;
			case OPTION_LOGOUT:
				optionCode = 41;
				break;
			default:
				break;
			}

			dialogConfig = new MenuConfig();
			dialogConfig.loadMenuConfig(optionCode);
			errorDialog = new CenterMenuView(this.activity, dialogConfig
					.getIconIds(), dialogConfig.getTitleIds(), dialogConfig
					.getItemIds());

			errorDialog.setVisibility(View.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				errorDialog.enableItem(0);
				break;
			case OPTION_LOGOUT:
				errorDialog.enableItem(0);
				break;
			default:
				break;
			}

			windowManager = this.activity.getWindowManager();
			errorDialog.setWindowManager(windowManager);
			// Width comes from the menu's screen dimension and height wraps content; with bottom,
			// center-horizontal gravity the panel sits at the bottom edge of the screen.
			windowParams = new WindowManager.LayoutParams(errorDialog
					.getScreenDimension(this.activity),
					LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					135168,
					PixelFormat.TRANSPARENT);
			windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			errorDialog.setItemClickListener(clickListener);
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showErrorDialog();

			// Adds the panel only when it is not already attached, so the same view is never
			// passed to addView twice.
			if (errorDialog.getParent() == null) {

				windowManager.addView(errorDialog, windowParams);

			}
		}

		// Returning true consumes every key, MENU or not, so nothing under this view receives key
		// events.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Consumes every touch, so child views never receive touch events.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;

	}

	@Override
	public void setResumed(boolean flag) {

	}

	@Override
	public void updatePageVariables(HashMap data) {

	}

	@Override
	public void sendRequest() {

	}

	@Override
	public void savePageVariables() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

}
