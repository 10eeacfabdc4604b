/*
 * Hands a drawable loaded in the background to its callback on the thread that built this handler,
 * together with the path captured when the handler was made.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/** @class Image Loading Processor */
class ImageLoadHandler extends Handler {

	final ImageLoader loader;
	final ImageLoadCallback callback;
	final String path;
	
	ImageLoadHandler(ImageLoader loader, ImageLoadCallback callback, String path) {
		this.loader = loader;
		this.callback = callback;
		this.path = path;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Drawable d = (Drawable) msg.obj;
		callback.onDrawableLoaded(d, path);
	}
}
