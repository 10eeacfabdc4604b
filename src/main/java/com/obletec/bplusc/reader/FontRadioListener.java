/*
 * Turns a change in the font radio group into an onFontChanged call, picking the BottomBarButton
 * tagged on the matching font view of the setting view.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.renvilia.reader.qljx.R;

class FontRadioListener implements
		android.widget.RadioGroup.OnCheckedChangeListener
{
	final ReaderDisplaySettingView settingView;

	FontRadioListener(ReaderDisplaySettingView settingView)
	{
		this.settingView = settingView;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		BottomBarButton button = null;

		switch (checkedId)
		{
		case R.id.reader_display_setting_font_system:
			button = (BottomBarButton) settingView.fontSystem.getTag();
			break;

		case R.id.reader_display_setting_font_song_dynasty_style:
			button = (BottomBarButton) settingView.fontSongDynasty.getTag();
			break;

		case R.id.reader_display_setting_font_printed:
			button = (BottomBarButton) settingView.fontPrinted.getTag();
			break;

		case R.id.reader_display_setting_font_groups:
			button = (BottomBarButton) settingView.fontGroups.getTag();
			break;

		// An unmatched id leaves button null, and that null is still passed to the listener.
		default:
			break;
		}

		// Nothing is reported without a registered listener.
		if (null != settingView.settingListener)
		{
			settingView.settingListener.onFontChanged(button);
		}
	}
}
