/*
 * Click handler with an empty body; a view that uses it becomes clickable, but a click has no
 * effect.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * 不做任何处理的点击监听
 */
class EmptyClickListener implements View.OnClickListener {
	final ComicReader reader;

	EmptyClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
    public void onClick(View v) {
    }
}
