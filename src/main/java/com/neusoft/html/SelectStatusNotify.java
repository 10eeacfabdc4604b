/*
 * Listener the select view notifies as a text selection starts, changes range, ends or is cleared.
 */
package com.neusoft.html;

import android.graphics.PointF;

/**
 * 选择状态变化通知
 * 
 */
public interface SelectStatusNotify {
	public abstract void onSelectStart();
	public abstract void onSelectRange(PointF startPoint,float startHeight,PointF endPoint,float endHeight);
	public abstract void onSelectEnd();
	public abstract void onSelectClear();
}
