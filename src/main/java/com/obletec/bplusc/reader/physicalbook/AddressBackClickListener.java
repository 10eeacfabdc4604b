/*
 * Closes the address management screen when its back control is clicked.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class AddressBackClickListener implements View.OnClickListener {
	final AddressManagement activity;

	AddressBackClickListener(AddressManagement addressManagement) {
		activity = addressManagement;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
