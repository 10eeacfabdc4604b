/*
 * A dialog pinned to the bottom of the screen that hosts a ReaderContentView and relays its page
 * events to whatever callback the owner sets. The view is only built in onCreate, so refresh works
 * only after the dialog has been shown once.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends Dialog {

	private ReaderContentView contentView;

	private Context context;
	public void refresh() {
		contentView.refresh();
	}

	/**
	 * Set by the owner; ContentCallbackAdapter reads it on every page event, so it must be
	 * non-null before the user selects a page.
	 */
	ContentCallback callback;

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentCallback c = new ContentCallbackAdapter(this);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// Passes half the screen width, e.g. 540 on a 1080-pixel-wide display.
		contentView = new ReaderContentView(context,c,(width/2));
		contentView.setBackgroundColor(0xB0000000);
		setContentView(contentView);
		Window dialogWindow = getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
	protected BottomDialog(Context context) {
		super(context);
		this.context = context;
	}
	protected BottomDialog() {
		super(null);
	
	}
}
