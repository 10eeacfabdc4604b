/*
 * TextPaint that satisfies TextPaintCompat; the two adapter methods write the density field and
 * apply a Typeface.
 */
package com.neusoft.paint;

import android.graphics.Typeface;
import android.text.TextPaint;

public class CompatTextPaint extends TextPaint implements TextPaintCompat {
	private RenderMode renderMode;
	
	public CompatTextPaint(int flags) {
		super(flags);
		renderMode = RenderMode.COMMON;
	}

	@Override
	public void setDensity(float density) {
		this.density = density;
	}

	@Override
	public void applyTypeface(Object tf) {
		// tf must be a Typeface, otherwise ClassCastException.
		super.setTypeface((Typeface) tf);
	}
	
}
