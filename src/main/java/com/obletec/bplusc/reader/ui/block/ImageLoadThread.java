/*
 * Loads one image from a file path on a separate thread, stores it in the loader's shared
 * soft-reference cache, then posts it to the handler so it is delivered on that handler's thread.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/** @class Image loading thread */
class ImageLoadThread extends Thread {

	final ImageLoader loader;
	final Handler handler;
	final String path;
	
	ImageLoadThread(ImageLoader loader, String path, Handler handler) {
		this.loader = loader;
		this.path = path;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Drawable drawable = loader.loadFromPath(path);
		// Picture into the Cache
		synchronized (loader.drawableCache) {
			// Locks the same map that loadDrawable reads. A failed load stores a reference that
			// reads null, so the next request for that path starts a new load.
			loader.drawableCache.put(path, new SoftReference(drawable));
		}
		
		Message msg = handler.obtainMessage(
				0,
				drawable);
		handler.sendMessage(msg);
	}
}
