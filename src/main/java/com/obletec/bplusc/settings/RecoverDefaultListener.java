package com.obletec.bplusc.settings;

import android.view.View;

class RecoverDefaultListener implements View.OnClickListener {
	final SettingCustomer activity;

	RecoverDefaultListener(SettingCustomer customer) {
		activity = customer;
	}

	@Override
	public void onClick(View v) {
		activity.trackEventId = "s_recover_defaultSetting";
		activity.trackEventLabel = "srds_recover_defaultSetting";
		activity.startTrackOKEvent(activity.trackEventId,
				activity.trackEventLabel, activity.trackEventParam);
		activity.showDialog(3);
	}
}
