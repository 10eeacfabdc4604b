package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;

import com.neusoft.paint.TextPaintCompat;

/**
 * 图形信息
 */
public interface GraphicsObject {
	/**
	 * 画图
	 * 
	 * @param x
	 *            画图X坐标
	 * @param y
	 *            画图Y坐标
	 * @param canvas
	 *            画板
	 * @param paint
	 *            画笔
	 */
	public void paint(float x, float y, Canvas canvas, TextPaintCompat paint);

	/**
	 * 清除
	 */
	public void clear();
}
