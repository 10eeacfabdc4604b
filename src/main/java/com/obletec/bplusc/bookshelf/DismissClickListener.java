/*
 * Click listener that dismisses the SearchPopupWindow given at construction whenever its view is
 * tapped.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final SearchPopupWindow dialog;

	DismissClickListener(SearchPopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {		
		dialog.dismiss();
	}
}
