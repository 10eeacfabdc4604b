/*
 * Click listener for popup menu items. Each click first hides the search field's soft keyboard and
 * then reads the item's tag as an integer. Tag 0 dismisses the popup and reloads hot data from the
 * cache, and any other tag does nothing.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClickListener implements View.OnClickListener {
	final HotSearchBlock block;

	SearchClickListener(HotSearchBlock searchBlock) {
		this.block = searchBlock;
	}

	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) block.activity.getSystemService(
				"input_method");
		imm.hideSoftInputFromWindow(block.searchView.keyWordInput.getWindowToken(), 0);
		// The tag must be an integer string, because parseInt throws on anything else.
		switch (Integer.parseInt(v.getTag().toString())) {
		default:
			break;
		case 0:
			block.popupMenu.dismiss();
			block.sendRequest();
			break;
		}
	}
}
