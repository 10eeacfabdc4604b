package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * Mirrors the checkbox into the offline-download remind preference and commits at once.
 * isChecked() and flag hold the same value here.
 */
class OfflineCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (activity.noPromptCheckBox.isChecked()) {
			ReaderPreferences.setOfflineDownloadRemind(true);
		} else {
			ReaderPreferences.setOfflineDownloadRemind(false);
		}
		ReaderPreferences.commit();
	}

	OfflineCheckedChangeListener(OfflineDownloadAlert offlinedownloadalert) {
		activity = offlinedownloadalert;
	}
	final OfflineDownloadAlert activity;
}
