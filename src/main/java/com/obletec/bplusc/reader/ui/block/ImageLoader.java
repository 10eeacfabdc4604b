package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {
	HashMap drawableCache = new HashMap();
	private HashMap extraCache = new HashMap();
	
	public ImageLoader() {
	}
	
	/**
	 * The method uses full path to get the corresponding image
	 * @param path Image path
	 * @return Get the picture
	 */
	public Drawable loadFromPath(String path) {
		// Drawable.createFromPath returns null when the file cannot be decoded.
		return Drawable.createFromPath(path);
	}

	/**
	 * Returns the cached drawable, or loads it in the background and returns null
	 * @param path
	 * @return
	 */
	public Drawable loadDrawable(String path, ImageLoadCallback cb) {
		Drawable cached = null;
	
		// Entries are soft references; a cleared one, or a load that produced null, counts as a
		// miss and loads again.
		synchronized (drawableCache) {
			if (drawableCache.containsKey(path)) {
				cached = (Drawable) ((SoftReference) drawableCache.get(path)).get();
				if (cached != null) {
					return cached;
				}
			}
		}

		// Loading pictures
		ImageLoadHandler handler = new ImageLoadHandler(this, cb, path);
		Thread loader = new ImageLoadThread(this, path, handler);
		loader.start();
		
		return null;
	}

}
