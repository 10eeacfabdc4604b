/*
 * Uncaught-exception handler that, on the first crash, adds the exception class name and stack
 * trace to the tracking event stored under the app key with an empty event name. It then ends that
 * event so it is queued for sending, and passes the crash on to the handler that was the default
 * when this reporter was built. The static handling flag sends every later crash straight to that
 * previous handler, including one raised while reporting.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.event.TrackEvent;
import com.belratix.mandroid.trace.MandroidException;

/**
 * 当App崩溃的时候则为用户记录相关的错误信息.
 * */
public class CrashReporter implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private static boolean handling = false;
	private Context context = null;
	private String appKey = null;
	
	public CrashReporter(final String appkey, final Context context) {
		appKey = appkey;
		// Captured at construction, so the crash is forwarded to whatever handler was the default
		// before this reporter was built.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
	}

	@Override
	public void uncaughtException(final Thread thr, final Throwable ex) {
		if(handling) {
			defaultHandler.uncaughtException(thr, ex);
			return;
		}
		handling = true;
		try {
			final BehaviorHandle behHand = BehaviorHandle.getInstance(context);
			final TrackEvent event = behHand.getEvent(TrackEvent.join(
					appKey, ""));
			final String stack = MandroidException.stackTraceToString(ex);
			event.getExtras().put("exception", ex.getClass().getName());
			event.getExtras().put("detail", stack);
			behHand.endBehavior(context,appKey, "");
		} catch (final Throwable e) {
		} finally {
			defaultHandler.uncaughtException(thr, ex);
		}
	}
	
}
