package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.renvilia.reader.qljx.R;

/**
 * Bookshelf popup menus
 *
 */
public class TitleBarMenu {
	
	/**
	 * At most one popup is open at a time; every show method dismisses the previous one first.
	 */
	private PopupWindow popup;
	
	private MenuActionListener listener;
	
	public TitleBarMenu(MenuActionListener listener){
		this.listener = listener;
	}
	/**
	 * Close the menu
	 */
	public void dismissPopup(){
		// Does nothing when no popup is open, so repeated calls are harmless.
		if (null != popup){
			popup.dismiss();
			popup = null;
		}
	}

	/**
	 * Shows the filter menu below the anchor
	 * @param context
	 * @param anchor
	 */
	public void showFilter(Context context, View anchor) {
		dismissPopup();
		popup = new FilterPopupWindow(context,listener);
		// Lifts the popup a fifth of the title bar height so it overlaps the anchor, e.g. a 50 px
		// bar gives 10 px.
		int Y_OFFSET = (int) (context.getResources().getDimension(R.dimen.local_main_title_bar_height) / 5);
		popup.showAsDropDown(anchor,0, -Y_OFFSET);
	}

	/**
	 * Shows the sort menu below the anchor
	 * @param context
	 * @param anchor
	 */
	public void showSort(Context context, View anchor) {
		dismissPopup();
		popup = new SortPopupWindow(context,listener);
		int Y_OFFSET = (int) (context.getResources().getDimension(R.dimen.local_main_title_bar_height) / 5);
		popup.showAsDropDown(anchor, 0, -Y_OFFSET);
	}
	
	/**
	 * Shows the search menu below the anchor
	 * @param context
	 * @param anchor
	 */
	public void showSearch(Context context, View anchor) {
		dismissPopup();
		popup = new SearchPopupWindow(context,listener);
		int Y_OFFSET = (int) (context.getResources().getDimension(R.dimen.local_main_title_bar_height) / 5);
		popup.showAsDropDown(anchor, 0, -Y_OFFSET);
	}
}
