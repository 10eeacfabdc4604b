/*
 * FrameLayout that keeps a reference to the comic reader and offers a helper for switching a child
 * view to software rendering.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class ComicLayerFrameLayout extends FrameLayout {
	final ComicReader reader;

	ComicLayerFrameLayout(ComicReader reader, Context context) {
		super(context);

		this.reader = reader;
	}
	
	/**
	 * Any type other than software leaves the view's layer type as it is.
	 */
	final void setLayerTypeIfNeeded(View view, int type) {
		if (type == View.LAYER_TYPE_SOFTWARE) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 设置为软件渲染即可
		}
	}
}
