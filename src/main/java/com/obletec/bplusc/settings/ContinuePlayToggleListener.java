/*
 * Toggles the listening-book continue-play setting when its button is clicked. It sets the
 * tracking keys on the SettingCustomer, sends the tracking event and flips continuePlayEnabled. It
 * then swaps the On/Off button styles and saves the flag to ReaderPreferences. The activity's
 * fields are shared state, so this listener must be built with the SettingCustomer that owns these
 * buttons.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class ContinuePlayToggleListener implements View.OnClickListener {
	final SettingCustomer activity;

	ContinuePlayToggleListener(SettingCustomer customer) {
		activity = customer;
	}

	@Override
	public void onClick(View v) {
		// These keys must be set first, because the tracking call reads them back from the
		// activity fields.
		activity.lastStoreValue = "s_linteningBook_continuePlay";
		activity.lastSkinValue = "slsbc_linteningBook_continuePlay";
		activity.startTrackOKEvent(activity.lastStoreValue,
				activity.lastSkinValue, activity.settingKey);
		// Each branch restyles both buttons. Disabling gives the white background to
		// continuePlayOn, and enabling gives it to continuePlayOff.
		if (activity.continuePlayEnabled) {
			activity.continuePlayEnabled = false;
			activity.continuePlayOn
					.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.setting_white_button_bg));
			activity.continuePlayOn.setTextColor(SkinManager
					.getColor(R.color.setting_custom_bplusc_button_textcolor));
			activity.continuePlayOff.setBackgroundDrawable(null);
			activity.continuePlayOff.setTextColor(SkinManager
					.getColor(R.color.setting_custom_bplusc_textview_textcolor));
		} else {
			activity.continuePlayEnabled = true;
			activity.continuePlayOn.setBackgroundDrawable(null);
			activity.continuePlayOn.setTextColor(SkinManager
					.getColor(R.color.setting_custom_bplusc_textview_textcolor));
			activity.continuePlayOff
					.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.setting_white_button_bg));
			activity.continuePlayOff
					.setTextColor(SkinManager
							.getColor(R.color.setting_custom_bplusc_button_textcolor));
		}
		// Saves the flag after the flip, then commits it.
		ReaderPreferences
				.setListeningBookContinuePlay(activity.continuePlayEnabled);
		ReaderPreferences.commit();
	}
}
