/*
 * Builds the reader's brightness panel: it inflates a layout, skins its text, divider and light
 * icons through SkinManager, and exposes a seek bar plus a night-mode button. The bar works on a
 * 0–255 level scale, while ReaderPreferences.getNight() and callers use a 30–255 brightness scale,
 * and levelToBrightness and brightnessToLevel convert between the two. Callers attach their own
 * bar listener through setSeekBarListener and get the mapped value from applyBrightnessFromBar or
 * getBrightness. Night-mode state lives in the package-visible nightMode field, which
 * NightModeClickListener flips and isNightMode reports.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

public class BrightnessAdjustView extends RelativeLayout {
	
	private Context context;

	private View rootView = null;

	private TextView characterSizeView;

	private ImageView dialogLineView;

	/**
	 * Final and set to the automatic brightness mode constant; setBarEnabled compares against it.
	 */
	public final int mode=Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

	private Button nightModeButton = null;

	private int brightnessLevel = 20;

	/**
	 * Package-visible so NightModeClickListener can flip it directly; initNightMode seeds it from
	 * ReaderPreferences.isReaderMode().
	 */
	boolean nightMode = false;

	public SeekBar brightnessBar = null;

	private SeekBar.OnSeekBarChangeListener seekBarListener = null;

	/**
	 * Brightness on the 30–255 scale, read from preferences when the view is created and replaced
	 * by applyBrightnessFromBar.
	 */
	int brightness = ReaderPreferences.getNight();
	
	private ImageView leftLightView;
	private ImageView rightLightView;
	
	public BrightnessAdjustView(Context context, Activity activity) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService
			(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; initViews finds every child through rootView, so it has to
		// run after this line and before the bar or button are used.
		rootView = mInflater.inflate(R.layout.screen_light_adjust_view, null);
		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams(
		        getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
		        1000, 135168, PixelFormat.TRANSPARENT);
                initViews();
		this.addView(rootView, windowManagerParams);
	}
	
	private int levelToBrightness(int level) {
	     // Maps a level of 0–255 linearly onto 30–255, so the result never drops below 30; e.g.
	     // level 128 gives 128/255*225+30 ≈ 142.9, rounded to 143.
	     return Math.round((float) level / 255 * 225 + 30);
	}
	
	private int brightnessToLevel(int brightness) {
	     // Inverse of levelToBrightness: brightness 143 gives 113/225*255 ≈ 128.1, rounded back to
	     // 128.
	     return Math.round((float) (brightness  - 30) / 225 * 255);
	}

	private void initViews() {
		characterSizeView = (TextView) rootView.findViewById(R.id.character_size);
		characterSizeView.setTextColor(SkinManager.getColor(R.color.white));
		dialogLineView = (ImageView) rootView.findViewById(R.id.dialogline);
		dialogLineView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.line));
		leftLightView = (ImageView) rootView.findViewById(R.id.setting_light_left);
		leftLightView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_night_left));
		rightLightView = (ImageView) rootView.findViewById(R.id.setting_light_right);
		rightLightView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_night_right));
		initBrightnessBar();
		initNightMode();
	}

	private void initBrightnessBar() {
		brightnessBar = (SeekBar) rootView.findViewById(R.id.readermodeseekbar);

        brightnessBar.setProgressDrawable(SkinManager.
	            getDrawable(R.drawable.progress_horizontal));
		
		brightnessLevel = brightnessToLevel(ReaderPreferences.getNight());
		brightnessBar.setMax(255);
		brightnessBar.setProgress(brightnessLevel);
	}

	private void initNightMode() {
		nightModeButton = (Button) rootView.findViewById(R.id.nightmode);
		nightMode = ReaderPreferences.isReaderMode();
		setNightModeText(nightMode);
		NightModeClickListener nightModeClickListener = new NightModeClickListener(this);
		nightModeButton.setOnClickListener(nightModeClickListener);
	}

	public int getBrightness() {
		return brightness;
	}

	/**
	 * Returns the display's shorter side: widthPixels in portrait, heightPixels in landscape, and
	 * 0 when the orientation is neither.
	 */
	public int getScreenWidth(Context context) {
		int width = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources().getDisplayMetrics();
			int height = dm.widthPixels;
			width = dm.heightPixels;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources().getDisplayMetrics();
			width = dm.widthPixels;
			int height = dm.heightPixels;
		}
		return width;
	}


	   // Applies the seek bar progress and returns the resulting brightness value.
	    public int applyBrightnessFromBar(SeekBar sb, int progress) {
	        // Dividing and multiplying by 1 leave the progress unchanged, so the bar is set to
	        // progress itself and brightness becomes levelToBrightness(progress); e.g. progress 0
	        // stores 30.
	        int percent = Math.round(((float)progress) / 1);
	        int newBrightness = 1 * percent;
	        sb.setProgress(newBrightness);
	        brightness = levelToBrightness(newBrightness);
	        return brightness;
	    }

			public void setBrightnessProgress(int brightness) {
			brightnessBar.setProgress(brightnessToLevel(brightness));
		}

		public void setBarEnabled(Activity activity, boolean isEnabled) {
			// Because mode is final and equal to the automatic constant, only the null check
			// decides whether the bar gets enabled.
			if ((brightnessBar != null) && (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)) {
				brightnessBar.setEnabled(true);
			}
		}

	public void setSeekBarListener(SeekBar.OnSeekBarChangeListener mSeekBarListener) {
			seekBarListener = mSeekBarListener;
			// Relies on initBrightnessBar having set brightnessBar, which the constructor does; a
			// later call replaces the earlier listener.
			brightnessBar.setOnSeekBarChangeListener(seekBarListener);
		}

	public void setNightModeText(boolean isNightMode) {
   		if (isNightMode) {
   			nightModeButton.setText(context.getString(R.string.settingpref_off_buton));
   		} else {
   			nightModeButton.setText(context.getString(R.string.settingpref_open_buton));
   		}
	}

	public boolean isNightMode() {
		return nightMode;
	}
}
