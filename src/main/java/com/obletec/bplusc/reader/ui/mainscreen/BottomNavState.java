/*
 * Selection state for a BottomNavigationView, starting at index 0, with item tag, item id and
 * selected tag fields.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

class BottomNavState {
	final BottomNavigationView navigationView;
	int selectedIndex;
	String itemTag;
	String itemId;
	String selectedTag;
	
	BottomNavState(BottomNavigationView navigationView) {
		this.navigationView = navigationView;
		selectedIndex = 0;
	}
}
