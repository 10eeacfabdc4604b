/*
 * Click handler that makes the chapter block load its data on every click.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ReaderMenuClickListener implements View.OnClickListener {
	final ChapterBlock menu;

	ReaderMenuClickListener(ChapterBlock menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		menu.loadData();
	}

}
