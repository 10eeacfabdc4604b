package com.belratix.mandroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Device and network facts sent with each event, and the SDK's small stored values. */
public final class AndroidUtils {
	static final String PREFS = "mandroid";
	static final String PRIVATE_PREFIX = "cfg_";
	static final String LIB_VERSION = "1.0";

	private AndroidUtils() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/** "WIFI", "2_3G" for a mobile network, "NULL" without a connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "NULL";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "2_3G";
	}

	/** "WIFI", the mobile network's subtype (e.g. "EDGE", else "MOBILE"), or "NULL". */
	public static String getNetInfo(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "NULL";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String sub = info.getSubtypeName();
		if (sub == null || sub.length() == 0) {
			sub = info.getTypeName();
		}
		return sub == null || sub.length() == 0 ? "MOBILE" : sub;
	}

	public static String getOsInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** Width*height in pixels. */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getLibVersion(Context context) {
		return LIB_VERSION;
	}

	public static String getDevBuild() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The SDK asks for no location: both parts are empty. */
	public static String getGps(Context context) {
		return "";
	}

	public static String getLocationParams(Context context) {
		return "";
	}

	public static String getAgent(Context context) {
		return context.getPackageName() + "/" + Build.MODEL;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The last online configuration, kept for the next start. */
	public static Map<String, String> getPrivateConfig(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
			if (e.getKey().startsWith(PRIVATE_PREFIX) && e.getValue() != null) {
				map.put(e.getKey().substring(PRIVATE_PREFIX.length()), e.getValue().toString());
			}
		}
		return map;
	}

	public static void saveOnlineConfig(Context context, Map config) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (Iterator it = config.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			editor.putString(PRIVATE_PREFIX + e.getKey(), String.valueOf(e.getValue()));
		}
		editor.commit();
	}

	public static long getLastLeaveTime(Context context) {
		return prefs(context).getLong("last_leave_time", 0);
	}

	public static void saveLastLeaveTime(Context context, long time) {
		prefs(context).edit().putLong("last_leave_time", time).commit();
	}

	/** The install's id, made once. */
	public static String getUuid(Context context) {
		SharedPreferences p = prefs(context);
		String uuid = p.getString("uuid", null);
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
