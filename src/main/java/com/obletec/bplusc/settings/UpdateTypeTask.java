/*
 * LoginCallback whose execute() sends a single name/value record, "UpdateType" set to the
 * activity's reserveTimeValue, through the activity's presenter.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

class UpdateTypeTask extends LoginCallback {
	final SettingCustomer activity;

	UpdateTypeTask(SettingCustomer customer) {
		activity = customer;
	}

	@Override
	public void execute() {
		String[] names = { "UpdateType" };
		String[] values = { activity.reserveTimeValue };
		Bundle params = new Bundle();
		// The record count matches the length of the names and values arrays, which is one here.
		params.putInt("totalRecordCount", 1);
		params.putStringArray("names", names);
		params.putStringArray("values", values);
		activity.presenter.sendRequestWithParams(params);
	}
}
