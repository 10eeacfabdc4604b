/*
 * Paint operations the layout code relies on, mostly TextPaint signatures, with the typeface taken
 * as Object.
 */
package com.neusoft.paint;

import android.graphics.Paint;

public interface TextPaintCompat {
	void setDensity(float density);
	void applyTypeface(Object tf);
	Paint.FontMetrics getFontMetrics();
	float getTextSize();
	int getTextWidths(String text,float[] widths);
	void setColor(int color);
	void setFakeBoldText(boolean fakeBold);
	void setTextSize(float textSize);
	void setTextSkewX(float skewX);
	void setUnderlineText(boolean underline);
}
