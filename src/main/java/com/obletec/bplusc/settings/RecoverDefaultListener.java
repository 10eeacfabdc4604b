/*
 * Click handler for restoring default settings. It records tracking keys on the SettingCustomer,
 * sends the tracking event, and then asks the activity to show its dialog with id 3.
 */
package com.obletec.bplusc.settings;

import android.view.View;

class RecoverDefaultListener implements View.OnClickListener {
	final SettingCustomer activity;

	RecoverDefaultListener(SettingCustomer customer) {
		activity = customer;
	}

	@Override
	public void onClick(View v) {
		activity.lastStoreValue = "s_recover_defaultSetting";
		activity.lastSkinValue = "srds_recover_defaultSetting";
		activity.startTrackOKEvent(activity.lastStoreValue,
				activity.lastSkinValue, activity.settingKey);
		activity.showDialog(3);
	}
}
