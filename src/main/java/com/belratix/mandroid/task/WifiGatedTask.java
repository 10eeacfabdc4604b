/*
 * Variant of CommonHttpTouchThread that reports itself enabled only when
 * AndroidUtils.getNetworkType returns "WIFI".
 */
package com.belratix.mandroid.task;

import android.content.Context;

import com.belratix.mandroid.callback.ResultCallback;
import com.belratix.mandroid.tools.AndroidUtils;

/**
 * 查看是否可以使用WIFI
 * */
public class WifiGatedTask extends CommonHttpTouchThread{
	
	public WifiGatedTask(Context context, String[] targetRootList, ResultCallback callback) {
		super(context, targetRootList, callback);
	}
	
	@Override
	protected boolean isEnabled() {
		// An exact, case-sensitive match, so any other network type disables the task.
		return AndroidUtils.getNetworkType(context).equals("WIFI");
	}
	
	
}
