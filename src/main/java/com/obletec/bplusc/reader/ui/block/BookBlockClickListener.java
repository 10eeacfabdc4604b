/*
 * Click listener bound to one BookBlockView; BookBlockView attaches it to the tile's relative
 * layout.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 书架面版点击监听
 */
class BookBlockClickListener implements View.OnClickListener {

	/**
	 * Tile this listener was created for, fixed at construction.
	 */
	final BookBlockView block;
	
	BookBlockClickListener(BookBlockView block) {
		this.block=block;
	}
		
	@Override
	public void onClick(View view) {
		
	}

}
