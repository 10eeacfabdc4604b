/*
 * Supplies page bitmaps by index 0, 1 or 2, and receives flip requests and events.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;

/**
 *
 *  翻页数据与事件的回调接口
 */
public interface PageProvider {
	public abstract void onFlipRequest(int hitZone);
	public abstract void onFlipEnd();
	public abstract void onFlipStart();
	public abstract Bitmap getPageBitmap(int pageIndex);
}
