package com.belratix.mandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.event.TrackEvent;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.CrashReporter;
import com.belratix.mandroid.task.BehSendThread;
import com.belratix.mandroid.task.SendOfflineThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.CustomUrlEncoder;

import java.util.Map;

/**
 * The analytics entry: init starts it, setDebugMode sets debug logging, setUserId/clearUserId set
 * and clear the user, onEvent records an event, onError installs crash capture, offLineSend sends
 * the stored events, getTrackInfo gives the track token.
 */
public final class Track {
	/** Default root of the track server; the meta-data BEH_SEND_TARGET_ROOT replaces it. */
	static final String DEFAULT_SERVER = "http://track.reader.example/";

	private static Context appContext;
	private static boolean debugMode;
	private static String userId;
	private static String serverUrl = DEFAULT_SERVER;
	private static Thread sender;

	private Track() {
	}

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		try {
			ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			String root = ai.metaData == null ? null : ai.metaData.getString("BEH_SEND_TARGET_ROOT");
			if (root != null && root.trim().length() > 0) {
				serverUrl = root.trim();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// keeps the default server
		}
		ConfigHandle.getInstance(appContext);
		if (sender == null) {
			sender = new Thread(new BehSendThread(appContext), "mandroid-send");
			sender.setDaemon(true);
			sender.start();
		}
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setUserId(String uid) {
		userId = uid;
	}

	public static void clearUserId() {
		userId = null;
	}

	/** Queues one event for sending (or for the offline file when it cannot be sent). */
	public static void onEvent(Context context, String eventTag, String subEventTag, Map<String, ?> extras,
			String item, String title, String channel, String uri, String userTag, String eventType) {
		BehSendThread.offerEvent(new TrackEvent(context, eventTag, subEventTag, extras, item, title, channel, uri,
				userTag, eventType, ""));
	}

	public static void onError(Context context) {
		String appKey = ConfigHandle.getInstance(context).getConfig("MANA_APPKEY");
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(appKey, context));
	}

	/** Sends the stored events on a worker thread, on any network. */
	public static void offLineSend(Context context) {
		new Thread(new SendOfflineThread(context, "ALL")).start();
	}

	/** The install id and user, encoded for the app's page requests. */
	public static String getTrackInfo(Context context) {
		try {
			return CustomUrlEncoder.encodeAll(AndroidUtils.getUuid(context), userId);
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The track server root; the setting "portal.host" (host:port) puts it on that machine. */
	public static String getServerUrl() {
		String local = System.getProperty("portal.host");
		return local != null ? "http://" + local + "/" : serverUrl;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUuid() {
		return appContext == null ? "" : AndroidUtils.getUuid(appContext);
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
}
