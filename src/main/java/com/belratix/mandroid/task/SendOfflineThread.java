/*
 * Runs OfflineDataHandle.sendData for one stored-data key on a separate thread; BehSendThread
 * makes the same call inline with "ALL" or "WIFI".
 */
package com.belratix.mandroid.task;

import android.content.Context;

import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.tools.DebugLog;

public class SendOfflineThread implements Runnable {

	private Context context = null;
	private String offlineKey = "";
	
	public SendOfflineThread(Context context, String key) {
		try {
			this.context = context;
			this.offlineKey = key;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}
	
	@Override
	public void run() {
		try {
			DebugLog.log("enter SendOfflineThread");
			// The handle is looked up inside run, so a failed lookup is only logged.
			OfflineDataHandle dataHandle = OfflineDataHandle.getInstance(context);
			dataHandle.sendData(this.offlineKey, true);
		} catch (Throwable e) {
			DebugLog.logError("SendOfflineThread异常", e);
		}
	}

}
