/*
 * Polls every three seconds whether this app's process is in the foreground, and decides when a
 * new session begins. On entering the foreground it renews the session if requestNewSession was
 * called, or if the time since the saved leave time exceeds the expiry from EXP_TM. On leaving it
 * saves the leave time. appForeground is per instance, while newSessionPending and stopped are
 * static and shared.
 */
package com.belratix.mandroid.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.List;

/**
 * 检查当前是否在使用活跃的app的功能
 * */
public class AppSessionWatcher implements Runnable{
	
	private static AppSessionWatcher instance = null;
	private Context context;
	private static boolean stopped = false;
	private boolean looping = false;
	private static boolean newSessionPending = false;
	private boolean appForeground = false;
	/**
	 * Session expiry in milliseconds, taken from EXP_TM and falling back to 3200000 when that is
	 * absent or unparsable.
	 */
	private long expireMillis = 0;
	
	private AppSessionWatcher(final Context context) {
		try {
			// Calling ConfigHandle.getInstance here builds and loads the configuration if nothing
			// has done so yet.
			String config = ConfigHandle.getInstance(context).getConfig("EXP_TM");
			if(config != null) {
				try {
					expireMillis = Long.parseLong(config);
				} catch(Throwable e) {
					DebugLog.logError("\u89e3\u6790\u8fc7\u671f\u65f6\u957f\u5931\u8d25, \u4ee5\u9ed8\u8ba4\u503c\u53d6\u4ee3", e);
					expireMillis = 3200000L;
				}
			} else {
				expireMillis = 3200000L;
			}
			
			this.context = context;
		} catch(final Throwable e) {
			DebugLog.log(e.toString());
		}
	}
	
	public static AppSessionWatcher getInstance(final Context context) {
		if(instance == null) {
			instance = new AppSessionWatcher(context);
		}
		return instance;
	}
	
	public static boolean isStopped() {
		return stopped;
	}
	
	/**
	 * The flag is consumed by the next move into the foreground, which then renews the session
	 * whatever the elapsed time.
	 */
	public static void requestNewSession() {
		newSessionPending = true;
	}
	
	/**
	 * 检测前台运行的是否app自己
	 * 
	 * */
	private boolean checkForegroundApp() {
		boolean success = true;
		
		try {
			final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if(processes != null) {
				if(isOwnProcessForeground(processes)) {
					// Acts only on the move from background to foreground, not on every poll while
					// in the foreground.
					if(!isAppForeground()) {
						final long lastActiveTime = AndroidUtils.getLastLeaveTime(context);
						if(newSessionPending) {
							SessionHandle.renewSession(context);
							newSessionPending = false;
							Log.i("SESSION RENEW", "create new sess when user re-enter app again after user exit app or use app first time.");
						} else if(lastActiveTime > 1l) {
							if(System.currentTimeMillis() - lastActiveTime > expireMillis) {
								SessionHandle.renewSession(context);
								Log.i("SESSION RENEW", "create new sess when user re-enter app again after a time range larger then setting:" + expireMillis + " expire value");
							}
						}
						// Marked foreground whether or not the session was renewed, so the next
						// poll does not check again.
						this.appForeground = true;
					}
				} else {
					if(isAppForeground()) {
						try {
							final long nowTime = System.currentTimeMillis();
							// The flag is cleared only after the save succeeds, so a failed save
							// is retried on the next poll.
							AndroidUtils.saveLastLeaveTime(context, nowTime);
							this.appForeground = false;
						} catch(final Throwable e) {
						}
					}
				}
			}
		} catch(final Throwable e) {
			success = false;
		}
		return success;
	}
	
	/**
	 * Returns true only when this process's entry has IMPORTANCE_FOREGROUND; a process missing
	 * from the list counts as background.
	 */
	private static boolean isOwnProcessForeground(final List<ActivityManager.RunningAppProcessInfo> processes) {
		final int myPid = android.os.Process.myPid();
		for(final ActivityManager.RunningAppProcessInfo info : processes) {
			if(info.pid == myPid) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
	
	public boolean isAppForeground() {
		return this.appForeground;
	}
	
	public boolean isLooping() {
		return this.looping;
	}
	
	@Override
	public void run() {
		try {
			// Looper.prepare throws if this thread already has a looper; the outer catch logs
			// that.
			Looper.prepare();
			looping = true;
			while(!AppSessionWatcher.isStopped()) {
				try {
					checkForegroundApp();
					// Exceptions from a check or from an interrupted sleep are logged, and polling
					// continues.
					Thread.sleep(3000);
				} catch(final Throwable e) {
					DebugLog.logError("\u68c0\u67e5\u662f\u5426\u5f53\u524d\u6d3b\u8dc3APP\u5931\u8d25", e);
				}
			}
			looping = false;
			// Runs this thread's message queue only after polling stops, and then blocks the
			// thread.
			Looper.loop();
		} catch(final Throwable e) {
			DebugLog.logError("\u68c0\u67e5\u662f\u5426\u5f53\u524d\u6d3b\u8dc3APP\u5931\u8d25", e);
		}
	}
	
	
}
