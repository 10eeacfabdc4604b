/*
 * Holds one off-screen bitmap, sized and configured by its pool, with a canvas that draws into it,
 * plus a free tag object. getBitmap and getCanvas build a new bitmap and canvas when the old
 * bitmap was recycled, so recycle() frees memory while the buffer stays usable.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PageBuffer {

	final PageBufferPool pool;

	Bitmap bitmap;

	Canvas canvas;

	Object tag;

	public PageBuffer(PageBufferPool pool) {
		this.pool = pool;
		bitmap = Bitmap.createBitmap(pool.width, pool.height, pool.config);
		canvas = new Canvas(bitmap);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Bitmap getBitmap() {
		if (null == bitmap || bitmap.isRecycled()) {
			bitmap = null;
			canvas = null;
			bitmap = Bitmap.createBitmap(pool.width, pool.height, pool.config);
			canvas = new Canvas(bitmap);
			System.gc();
		}
		return bitmap;
	}

	public Canvas getCanvas() {
		getBitmap();
		return canvas;
	}

	public void recycle() {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		bitmap = null;
		canvas = null;
		System.gc();
	}
}
