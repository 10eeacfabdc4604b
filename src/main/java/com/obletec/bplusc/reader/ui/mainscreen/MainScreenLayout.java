/*
 * Base main-screen layout: the subclass's content view fills it and gets a do-nothing click
 * listener, and a ViewModeReceiver bound to this layout listens for two view-mode broadcasts until
 * unregisterReceiver is called. While viewMode is 1 the layout takes every touch from its children
 * and broadcasts a switch-to-content request on finger up; otherwise RelativeLayout handles
 * touches normally.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class MainScreenLayout extends RelativeLayout {
	private Context context;
	/**
	 * Starts at 2, so touches reach the children until the mode becomes 1.
	 */
	int viewMode = 2;

	private View contentView;

	private IntentFilter filter;

	private BroadcastReceiver receiver = new ViewModeReceiver(this);

	public MainScreenLayout(Context context) {
		super(context);
		this.context = context;

		this.registerReceiver();
		// createContentView runs inside this constructor, before any subclass field initializers
		// have run.
		this.setupContentView();
	}

	private void registerReceiver() {
		this.filter = new IntentFilter();
		this.filter
				.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
		this.filter
				.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");

		this.context.registerReceiver(this.receiver, this.filter);
	}

	private void setupContentView() {
		this.contentView = this.createContentView();
		this.contentView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.contentView.setOnClickListener(new MainScreenClickListener(this));
		this.addView(this.contentView);
	}

	public abstract View createContentView();

	public void unregisterReceiver() {
		this.context.unregisterReceiver(this.receiver);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (this.viewMode == 1) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In mode 1 every event returns true, which keeps the gesture coming here through
		// ACTION_UP.
		boolean handled = true;

		if (this.viewMode == 1) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				this.context
						.sendBroadcast(new Intent(
								"MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION"));
			}
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;

	}

}
