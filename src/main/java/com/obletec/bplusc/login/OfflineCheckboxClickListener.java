/*
 * Tapping the label text flips the checkbox and stores the new checked state as the
 * offline-download remind preference, then commits.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

class OfflineCheckboxClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (activity.noPromptCheckBox.isChecked()) {
			// setChecked also fires OfflineCheckedChangeListener, which writes the same value, so
			// the preference matches the box either way.
			activity.noPromptCheckBox.setChecked(false);
			ReaderPreferences.setOfflineDownloadRemind(false);
		} else {
			activity.noPromptCheckBox.setChecked(true);
			ReaderPreferences.setOfflineDownloadRemind(true);
		}
		ReaderPreferences.commit();
	}

	OfflineCheckboxClickListener(OfflineDownloadAlert activity) {
		this.activity = activity;
	}
	final OfflineDownloadAlert activity;
}
