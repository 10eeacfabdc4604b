/*
 * Receives the tag string of a selected tab from the channel and bottom navigation click
 * listeners.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 内容图层tab切换监听事件
 */
public interface OnTabSelectedListener {
	void onTabSelected(String tabTag);
}
