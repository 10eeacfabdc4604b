/*
 * Loads the image for one page: it reuses the bitmap cached under the page's path, or else decodes
 * and caches a scaled copy, then shows it and marks the holder loaded.
 */
package com.obletec.bplusc.httpservice.block;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class BitmapLoadTask implements Runnable {
	final AdvertBannerView owner;
	String url;
	PageHolder holder;
	
	public BitmapLoadTask(AdvertBannerView owner, String url, PageHolder holder) {
		this.owner = owner;
		this.url = url;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		if(!owner.cancelled) {
        	Bitmap bmp = null;
            if(owner.bitmapCache.containsKey(url)) {
            	bmp = owner.bitmapCache.get(url).get();
            }
            // A cleared soft reference also ends up here; a failed decode returns with loadState
            // still 0, so RefreshHandler retries it.
            if(bmp == null) {
            	bmp = owner.decodeScaledBitmap(url, owner.getScreenWidth());
            	if(bmp == null) {
            		return;
            	}
            	owner.bitmapCache.put(url, new SoftReference<Bitmap>(bmp));
            }
        	holder.loadState = 1;
        	holder.image.setImageBitmap(bmp);
        }		
	}    	
}
