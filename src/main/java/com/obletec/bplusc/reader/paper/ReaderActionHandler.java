/*
 * Applies font size and brightness adjustments from the reader controls and saves the preferences
 * after each one.
 */
package com.obletec.bplusc.reader.paper;

import android.view.WindowManager;

import com.obletec.bplusc.preferences.ReaderPreferences;

class ReaderActionHandler implements OnAdjustListener {
	final MnPaperReader reader;

	@Override
	public void onAdjust(AdjustAction action) {
		// Brightness is reloaded from preferences first, so each step starts from the saved value
		// rather than the one in memory.
		reader.brightness = ReaderPreferences.getNight();
		WindowManager.LayoutParams lp = reader.getWindow().getAttributes();
		switch (action) {
		case FONT_INCREASE:
			// Font level stays within 1 to 5, so increasing at 5 leaves it at 5.
			reader.fontLevel++;
			reader.fontLevel = Math.min(reader.fontLevel, 5);
			reader.onFontLevelChanged();
			break;
		case FONT_DECREASE:
			reader.fontLevel--;
			reader.fontLevel = Math.max(reader.fontLevel, 1);
			reader.onFontLevelChanged();
			break;
		case LIGHT_UP:
			// Brightness moves in steps of 30 within 30 to 255, e.g. 240 + 30 clamps to 255. The
			// window brightness is that value divided by 255, so 255 gives 1.0.
			reader.brightness += 30;
			reader.brightness = Math.min(reader.brightness, 255);
			reader.updateBrightnessButtons();
			lp.screenBrightness = (float) reader.brightness / (float) 255;
			reader.getWindow().setAttributes(lp);
			ReaderPreferences.setNight(reader.brightness);
			break;
		case LIGHT_DOWN:
			reader.brightness -= 30;
			reader.brightness = Math.max(reader.brightness, 30);
			reader.updateBrightnessButtons();
			lp.screenBrightness = (float) reader.brightness / (float) 255;
			reader.getWindow().setAttributes(lp);
			ReaderPreferences.setNight(reader.brightness);
			break;
		default:
			break;
		}
		// Commits after every action, including font changes that write no preference here.
		ReaderPreferences.commit();
	}

	ReaderActionHandler(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
