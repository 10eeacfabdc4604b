/*
 * Creates and caches up to three page buffers on demand, one per PageType, all sharing the pool's
 * width, height and bitmap config, which falls back to RGB_565 when null is passed. Repeated
 * getBuffer calls for one type return the same buffer. recycleAll frees their bitmaps and drops
 * them, so the next request builds fresh ones.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;

public class PageBufferPool {

	int width = 0;

	int height = 0;

	Bitmap.Config config = Bitmap.Config.RGB_565;

	public PageBufferPool(int width, int height, Bitmap.Config config) {
		this.width = width;
		this.height = height;
		this.config = config;
		if (this.config == null) {
			this.config = Bitmap.Config.RGB_565;
		}
	}

	public PageBuffer getBuffer(PageType pageType) {
		PageBuffer tempBuffer;
		switch (pageType) {
		case CUR_PAGE:
			if(null == curPageBuffer){
				curPageBuffer = new PageBuffer(this);
			}
			tempBuffer = curPageBuffer;
			break;
		case NEXT_PAGE:
			if(null == nextPageBuffer){
				nextPageBuffer = new PageBuffer(this);
			}
			tempBuffer = nextPageBuffer;
			break;
		case PRE_PAGE:
			if(null == prePageBuffer){
				prePageBuffer = new PageBuffer(this);
			}
			tempBuffer = prePageBuffer;
			break;
		// The three current PageType constants all have their own case, so this branch is not
		// reached for them; a null pageType throws NullPointerException at the switch.
		default:
			if(null == curPageBuffer){
				curPageBuffer = new PageBuffer(this);
			}
			tempBuffer = curPageBuffer;
			break;
		}
		return tempBuffer;
	}

	public void recycleAll() {
		if(null != curPageBuffer){
			curPageBuffer.recycle();
			curPageBuffer = null;
		}
		if(null != nextPageBuffer){
			nextPageBuffer.recycle();
			nextPageBuffer = null;
		}
		if(null != prePageBuffer){
			prePageBuffer.recycle();
			prePageBuffer = null;
		}
		System.gc();
		System.gc();
		System.gc();
	}

	private PageBuffer curPageBuffer;
	private PageBuffer nextPageBuffer;
	private PageBuffer prePageBuffer;
}
