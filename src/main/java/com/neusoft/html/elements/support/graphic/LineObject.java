package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.TextPaintCompat;

public class LineObject implements GraphicsObject {
	private float mStartX;
	private float mStopX;
	private float mStartY;
	private float mStopY;
	private int mColor;
	TextPaintCompat mPaint;

	public LineObject(float startX, float startY, float stopX, float stopY,
			int color, TextPaintCompat paint) {
		this.mStartX = startX;
		this.mStartY = startY;
		this.mStopX = stopX;
		this.mStopY = stopY;
		this.mPaint = paint;
		this.mColor = color;
	}

	@Override
	public void clear() {

	}

	public char fakeFont() {
		return 0;
	}

	@Override
	public void paint(float x, float y, Canvas canvas, TextPaintCompat paint) {
		// With no stored paint, the caller's paint is kept. Its color is set on each paint, which
		// changes that shared object too.
		if (mPaint == null) {
			mPaint = paint;
		}
		mPaint.setColor(mColor);
		// The line uses its stored absolute coordinates; x and y are ignored.
		canvas.drawLine(mStartX, mStartY, mStopX, mStopY, (Paint) mPaint);
	}

}
