/*
 * Turns main-screen broadcasts into MainScreen changes. Two actions only record the current view
 * mode in tabMode, two call showChannel or showContent on mainLayout, one jumps to a tab and one
 * reapplies the background after a skin switch. Action names are compared case-insensitively, and
 * unknown actions are ignored.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainScreenReceiver extends BroadcastReceiver {

	/**
     * MainScreen的引用
     */
	final MainScreen mainScreen;

	/**
     * 构造函数
     * 
     * @param mainScreen
     *            MainScreen的引用
     */
	MainScreenReceiver(MainScreen mainScreen) {
		super();
		this.mainScreen = mainScreen;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 监听消息
		if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH")) {
			// Values 1 and 2 match the broadcasts that SlideLayout.animateTo sends when it heads
			// to the channel panel or to the content.
			mainScreen.tabMode = 1;
		} else if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY")) {
			mainScreen.tabMode = 2;
		} else if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION")) {
			mainScreen.mainLayout.showChannel();
		} else if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION")) {
			mainScreen.mainLayout.showContent();
		} else if (action.equalsIgnoreCase("CHANNEL_JUMP_ACTION")) {
			// 跳转到相应的tab
			String channelTag = intent.getStringExtra("CHANNEL_TAG_KEY");
			// Any missing extra comes back as null and is passed to switchTab unchanged.
			String bottomTag = intent.getStringExtra("BOTTOM_TAB_TAG_KEY");
			String topTag = intent.getStringExtra("TOP_TAB_TAG_KEY");
			mainScreen.switchTab(channelTag, bottomTag, topTag);
		} else if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST")) {
			mainScreen.applyBackground();
		}
	}
}
