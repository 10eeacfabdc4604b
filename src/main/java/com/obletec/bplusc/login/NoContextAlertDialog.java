/*
 * Activity that hosts one ReaderAlertDialog built from static state: callers set the content view,
 * result handler and destroy callback, then call show. The static instance keeps a single copy
 * alive; a second copy finishes itself in onCreate. Retry sends 1 and cancel sends -1 to
 * resultHandler, while back only finishes. onDestroy runs destroyCallback for each destroyed copy.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class NoContextAlertDialog extends CMActivity {

	public static void dismiss() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * 显示警告框
	 * 
	 * @param activity
	 */
	public static void show(Context activity) {
		// An activity starts only when none is alive; otherwise the open dialog keeps its old
		// content even though the setters have already replaced the static fields.
		if (instance == null) {
			Intent intent = new Intent(activity, NoContextAlertDialog.class);
			// No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
			activity.startActivity(intent);
		}
		Logger.debug("cc", "NoContextAlertDialog==null" + (instance == null));
	}

	public static void setResultHandler(Handler handler) {
		NoContextAlertDialog.resultHandler = handler;
	}

	public static void setDialogView(View v) {
		contentView = v;
	}

	public static void setDestroyCallback(Runnable r) {
		destroyCallback = r;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.debug(
		        "cc",
		        "dispatchKeyEvent event: " + event.getAction()
		                + "#KEYCODE_BACK: " + KeyEvent.KEYCODE_BACK
		                + "#KeyCode: " + event.getKeyCode());
		// Back finishes on both key down and key up and sends nothing to resultHandler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("cc", "onCreate");
		// Only the first copy builds the dialog; another copy created while one is alive finishes
		// at once.
		if (instance == null) {
			instance = this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog = new ReaderAlertDialog(this, 0, 2);
			dialog.setTitleText(R.string.login_failed);
			if (contentView != null) {
				dialog.setContentArea(contentView);
			}
			if (message != null) {
				dialog.setMessageText(message);
			}
			dialog.setPositiveButton(R.string.button_retry,
			        new NoContextRetryListener(this));
			dialog.setNegativeButton(R.string.button_cancel,
			        new NoContextCancelListener(this));
			// Not cancelable; back is handled in dispatchKeyEvent instead.
			dialog.setCancelable(false);
			dialog.show();
		} else if (instance != this) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only by the registered copy, so a duplicate being destroyed does not drop the
		// live reference.
		if (instance == this) {
			instance = null;
		}
		// Runs for each destroyed copy, including a duplicate that finished itself in onCreate,
		// and stays set until replaced.
		if (null != destroyCallback) {
			destroyCallback.run();
		}
		Logger.debug("cc", "onDestroy");
	}

	public static NoContextAlertDialog instance;
	private static View contentView;
	ReaderAlertDialog dialog;
	static Handler resultHandler;
	private static Runnable destroyCallback;
	private static String message;
}
