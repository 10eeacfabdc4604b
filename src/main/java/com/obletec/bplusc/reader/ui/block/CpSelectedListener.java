/*
 * Handles a pick in the cp spinner, but only once filter setup has finished. It flags whether the
 * index changed, keeps the previous and new index, and saves the matching cp id to reader
 * preferences. Only a real change with ignoreEvents off resets the adapter and reloads page 1. Any
 * other pick clears ignoreEvents instead.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CpSelectedListener implements AdapterView.OnItemSelectedListener {
	private final PhySearchResult activity;
	CpSelectedListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(!activity.isInitializingFilters) {
			if (position == activity.selectedCpIndex) {
				activity.cpChanged = false;
			} else {
				activity.cpChanged = true;
			}

			activity.lastCpPosition = activity.selectedCpIndex;

			activity.selectedCpIndex = position;

			ReaderPreferences.setSearchCpFilter((String) activity.cpIds.get(position));
			ReaderPreferences.commit();
			
			if (!activity.ignoreEvents && activity.cpChanged){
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
