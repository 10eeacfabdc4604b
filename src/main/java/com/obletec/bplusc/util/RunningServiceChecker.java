/*
 * Checks whether a service with a given fully qualified class name appears among the running
 * services.
 */
package com.obletec.bplusc.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class RunningServiceChecker {

	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a match beyond that cap is missed.
		List<RunningServiceInfo> infos = am.getRunningServices(30);
		for(RunningServiceInfo info : infos) {
			ComponentName cn = info.service;
			if (cn.getClassName().equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
