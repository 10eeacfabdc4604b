/*
 * Contract a reading-page view offers its host: font, color, spacing and margin setters, handing
 * over and drawing page content, and touch-driven text selection reported to a registered
 * observer.
 */
package com.neusoft.html;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface LayoutView {
	public abstract void setFontSize(float size);
	public abstract void setDefaultFont(String path);
	public abstract void clear();
	/**
	 * entry is untyped; MebReadPannel casts it to MebPageEntry.
	 */
	public abstract void drawPage(Canvas canvas,Object entry);
	public abstract int[] getLocation();
	public abstract Object getLayoutLibrary();
	/**
	 * Page size first, then the four padding values.
	 */
	public abstract void setLayoutScale(int width, int height, float left, float top,
			float right, float bottom);
	public abstract void setLineSpace(float spaceTimes);
	public abstract void setDragArea(int area);
	public abstract void setPageContent(Object entry,boolean cacl);
	public abstract void setNeedDraw(boolean isDraw);
	public abstract void setTextColor(int color);
	public abstract boolean touchEvent(MotionEvent event);
	public abstract void setSelectAble(boolean able);
	public abstract void registSelectObserver(Object observer);
	public abstract float getLineHeight();
	public abstract boolean setTouchSelect(MotionEvent event);
	public abstract String getSelectText();
}
