/*
 * Handles a pick in the category spinner, but only once filter setup has finished. It flags
 * whether the index changed and keeps the previous and new index. It also shows the category name
 * and saves the matching category id to reader preferences. A real change with ignoreEvents off
 * resets the adapter and loads page 1. Any other pick outside setup clears ignoreEvents, so that
 * flag suppresses at most one reload.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
	private final PhySearchResult activity;
	CategorySelectedListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(!activity.isInitializingFilters) {
			if (position == activity.selectedCategoryIndex) {
				activity.categoryChanged = false;
			} else {
				activity.categoryChanged = true;
			}

			activity.lastCategoryPosition = activity.selectedCategoryIndex;

			activity.selectedCategoryIndex = position;
			
			activity.setCategoryKey(((CategoryInfo) activity.categoryItems.get(position)).getCategoryName());
			
			ReaderPreferences
					.setSearchCatagoryFilter((String) activity.categoryIds.get(position));
			ReaderPreferences.commit();
			
			if (!activity.ignoreEvents && activity.categoryChanged){
				activity.adapterReset = true;
				activity.pageIndex = 1;
				activity.loadPage();
			}else{
				activity.ignoreEvents = false;
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
