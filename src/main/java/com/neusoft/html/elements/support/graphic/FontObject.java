package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.TextPaintCompat;

/**
 * 图形字体
 */
public class FontObject implements GraphicsObject {

	/**
	 * 图形字体
	 */
	char font;

	/**
	 * 图形画笔
	 */
	TextPaintCompat paint;

	/**
	 * 图形X坐标偏移量
	 */
	float xOffset;

	/**
	 * 图形Y坐标偏移量
	 */
	float yOffset;

	/**
	 * 字体上升高度
	 */
	float ascent;

	/**
	 * 字体下降高度
	 */
	float descent;

	/**
	 * 字体高度
	 */
	float fontHeight;

	/**
	 * 构造函数
	 * 
	 * @param font
	 *            图形字体 <br>
	 * @param ascent
	 *            字体上升高度<br>
	 * @param descent
	 *            字体下降高度<br>
	 * @param fontHeight
	 *            字体高度<br>
	 * @param paint
	 *            图形画笔<br>
	 */
	public FontObject(char font, float ascent, float descent, float fontHeight,
			TextPaintCompat paint) {
		this.font = font;
		this.paint = paint;
		this.ascent = ascent;
		this.descent = descent;
		this.fontHeight = fontHeight;
	}

	@Override
	public void clear() {
		paint = null;
	}

	public char fakeFont() {
		return font;
	}

	@Override
	public void paint(float x, float y, Canvas canvas, TextPaintCompat paint) {

		x += xOffset;
		// drawText takes a baseline, so y moves from the line top down by fontHeight less descent:
		// y 100, fontHeight 20, descent 5 gives baseline 115.
		y = y + yOffset + fontHeight - descent;

		String textLine = String.valueOf(font);
		// Draws with the paint given at construction; the paint argument is ignored.
		canvas.drawText(textLine, x, y, (Paint) (this.paint));
	}

}
