/*
 * Tracks area spinner selections on RecipientInfo, writing area IDs taken from the given values
 * array.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.widget.AdapterView;



class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final String[] values;
	
	final RecipientInfo activity;
	
	SpinnerSelectionListener(RecipientInfo recipientInfo, String[] values) {
		this.activity = recipientInfo;
		this.values = values;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// On the first selection only, savedAreaId is seeded: values[areaIndex] when an areaId
		// exists (e.g. areaIndex 2 gives values[2]), else values[0].
		if (activity.areaSelectCount == 0) {
			if (activity.areaId != null) {
				activity.savedAreaId = values[activity.areaIndex];
			} else {
				activity.savedAreaId = values[0];
			}
		}
		activity.areaSelectCount++;
		// Reads the spinner's current position rather than the position argument.
		activity.selectedAreaId = values[activity.areaSpinner.getSelectedItemPosition()];
	}

	@Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
