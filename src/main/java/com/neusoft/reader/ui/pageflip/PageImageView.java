/*
 * Page image view that skips drawing while its drawable's bitmap is recycled, plus a helper that
 * renders any drawable into a new bitmap.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 
 * 页面
 * 
 */
public class PageImageView extends ImageView {

	public PageImageView(Context context) {
		super(context);
	}

	private Bitmap pageBitmap;

	@Override
	public void onDraw(Canvas canvas) {		
		Drawable drawable = getDrawable();
		pageBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (pageBitmap != null && pageBitmap.isRecycled()) {
			return;
		}

		super.onDraw(canvas);
	}

	/**
	 * Draws with the drawable's current bounds. On OutOfMemoryError any partly made bitmap is
	 * recycled and null is returned, so callers must check for null.
	 */
	public static Bitmap createBitmap(Drawable d, int width, int height, Bitmap.Config config) {
		Bitmap returnBitmap = null;
		try {
			returnBitmap = Bitmap.createBitmap(width, height, config);
			Canvas tempCanvas = new Canvas(returnBitmap);
			d.draw(tempCanvas);
		} catch (OutOfMemoryError e) {
			if (returnBitmap != null && !returnBitmap.isRecycled()) {
				returnBitmap.recycle();
			}
			returnBitmap = null;
			System.gc();
		}
		return returnBitmap;
	}
}
