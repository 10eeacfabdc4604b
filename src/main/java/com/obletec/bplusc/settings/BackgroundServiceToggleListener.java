/*
 * Toggles the memory-resident (background service) setting when its button is clicked. It stores
 * tracking keys on the shared SettingCustomer and fires a tracking event, then flips
 * memoryResidentEnabled. It then restyles the On/Off button pair and saves the new value. The
 * listener reads and writes the activity's fields directly, so it must be built with the
 * SettingCustomer that owns these buttons.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class BackgroundServiceToggleListener implements View.OnClickListener {
	final SettingCustomer activity;

	BackgroundServiceToggleListener(SettingCustomer customer) {
		activity = customer;
	}

	@Override
	public void onClick(View v) {
		// Both keys are written to the activity before the tracking call, because that call reads
		// them back from these fields.
		activity.lastStoreValue = "s_background_service";
		activity.lastSkinValue = "sbs_background_service";
		activity.startTrackOKEvent(activity.lastStoreValue,
				activity.lastSkinValue, activity.settingKey);
		// Each branch restyles both buttons, so exactly one of them carries the white button
		// background. Turning the setting off gives it to the On button; turning it on gives it to
		// the Off button.
		if (activity.memoryResidentEnabled) {
			activity.memoryResidentEnabled = false;
			activity.memoryResidentOn
					.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.setting_white_button_bg));
			activity.memoryResidentOn.setTextColor(SkinManager
					.getColor(R.color.setting_custom_bplusc_button_textcolor));
			activity.memoryResidentOff.setBackgroundDrawable(null);
			activity.memoryResidentOff
					.setTextColor(SkinManager
							.getColor(R.color.setting_custom_bplusc_textview_textcolor));
		} else {
			activity.memoryResidentEnabled = true;
			activity.memoryResidentOn.setBackgroundDrawable(null);
			activity.memoryResidentOn
					.setTextColor(SkinManager
							.getColor(R.color.setting_custom_bplusc_textview_textcolor));
			activity.memoryResidentOff
					.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.setting_white_button_bg));
			activity.memoryResidentOff
					.setTextColor(SkinManager
							.getColor(R.color.setting_custom_bplusc_button_textcolor));
		}
		// Saves the flag as it stands after the toggle, so the stored value matches the styling
		// just applied.
		ReaderPreferences
				.setMemoryAlwaysSetting(activity.memoryResidentEnabled);
		ReaderPreferences.commit();
	}
}
