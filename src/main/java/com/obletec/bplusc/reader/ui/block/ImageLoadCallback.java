/*
 * Receives a drawable that ImageLoader has loaded, together with its source path.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
	void onDrawableLoaded(Drawable d, String path);
}
