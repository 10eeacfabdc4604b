/*
 * Opens the recipient form in add mode for the activity's cpId when clicked, but only while the
 * network is reported connected; offline, the click does nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;

class AddAddressClickListener implements View.OnClickListener {
	final AddressManagement activity;

	AddAddressClickListener(AddressManagement addressManagement) {
		activity = addressManagement;
	}

	@Override
	public void onClick(View v) {
		if (NetworkStateManager.getInstance(activity).isConnected()) {
			Intent i = new Intent(activity, RecipientInfo.class);
			i.putExtra("flag", "add");
			i.putExtra("cpId", activity.cpId);
			activity.startActivity(i);
		}
	}
}
