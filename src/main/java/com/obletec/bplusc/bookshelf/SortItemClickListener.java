/*
 * Click handler for the sort popup's options. It maps the tapped view to a sort code, saves it in
 * the reader preferences, tells the listener and closes the popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

class SortItemClickListener implements View.OnClickListener {
	final SortPopupWindow popup;
	SortItemClickListener(final SortPopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int sortType ;
		// Codes: 1 for date, 2 for type, 3 for name; an unknown id falls back to 1, and
		// SortPopupWindow.highlightSort reads the same codes.
		switch (id) {
		case R.id.date:
			sortType = 1;
			break;
		case R.id.type:
			sortType = 2;
			break;
		case R.id.name:
			sortType = 3;
			break;
		default:
			sortType = 1;
			break;
		}
		// 将用户选择的排序方式存储到偏好设置中
		ReaderPreferences.setLocalBookSortType(sortType);
		ReaderPreferences.commit();
		// onEdit runs after the preference is committed, so the listener can read the new sort
		// type; dismiss then triggers onDelete.
		this.popup.sortListener.onEdit();
		this.popup.dismiss();
	}
}
