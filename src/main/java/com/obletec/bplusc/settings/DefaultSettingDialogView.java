/*
 * Builds the content of a default-setting dialog. It inflates default_set_dialog and tints the
 * title and message with the skin's white colour. The divider gets the skin's line drawable. The
 * content is then added to this RelativeLayout with a width from getScreenSize and a wrap-content
 * height.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class DefaultSettingDialogView extends RelativeLayout {
	private View contentView = null;
	private TextView titleView;;
	private ImageView  iconView;
	private TextView messageView;
	
	public DefaultSettingDialogView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);							 
		contentView = inflater.inflate(R.layout.default_set_dialog, null);
		// Width comes from getScreenSize and height is wrap-content. RelativeLayout converts these
		// window params to its own layout params, which carry over the width and height.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(getScreenSize(context), LayoutParams.WRAP_CONTENT, 0,0,1000,
			    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
			    PixelFormat.TRANSPARENT);
		// Must run after inflating, because initViews looks up children of contentView.
		initViews();
		this.addView(contentView, layoutParams);
	}

	private void initViews() {
		titleView = (TextView) contentView.findViewById(R.id.defaultSettingTitle);
		titleView.setTextColor(SkinManager.getColor(R.color.white));
		iconView = (ImageView) contentView.findViewById(R.id.dialogline);
		iconView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.line));
		messageView = (TextView) contentView.findViewById(R.id.defaultSettingMessage);
		messageView.setTextColor(SkinManager.getColor(R.color.white));
	}

	/**
	 * 得到手机屏幕的真实的高度或宽度
	 */
	public int getScreenSize(Context context) {
		// Landscape returns heightPixels and portrait returns widthPixels. A 1080x1920 portrait
		// display gives 1080, and the same display in landscape reports 1920x1080 and also gives
		// 1080.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
			// The new DisplayMetrics is replaced at once by the application resources' own
			// metrics.
			dm = context.getApplicationContext().getResources().getDisplayMetrics();
			int screenheight = dm.heightPixels;
			return screenheight;
		}
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources().getDisplayMetrics();
			int screenwidth = dm.widthPixels;
			return screenwidth;
		}
		// Any other orientation value gives 0, and that 0 becomes the content width.
		return 0;
	}
}
