package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * Mirrors the checkbox into the offline-download remind preference and commits at once.
 * isChecked() and the isChecked parameter hold the same value here.
 */
class OfflineCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.noPromptCheckBox.isChecked()) {
			ReaderPreferences.setOfflineDownloadRemind(true);
		} else {
			ReaderPreferences.setOfflineDownloadRemind(false);
		}
		ReaderPreferences.commit();
	}

	OfflineCheckedChangeListener(OfflineDownloadAlert activity) {
		this.activity = activity;
	}
	final OfflineDownloadAlert activity;
}
