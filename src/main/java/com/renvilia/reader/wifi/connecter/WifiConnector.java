package com.renvilia.reader.wifi.connecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

/** The app's view of the WLAN radio: whether it is on, and a receiver for its state changes. */
public final class WifiConnector {
	private static WifiManager wifiManager;
	private static BroadcastReceiver stateReceiver;

	private WifiConnector() {
	}

	public static void init(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	/** Forwards each WLAN state change to handler (when given) as a message with the new state. */
	public static void registerWifiStateReceiver(Context context, final Handler handler) {
		unregisterWifiStateReceiver(context);
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (handler != null) {
					handler.obtainMessage(0, intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
							WifiManager.WIFI_STATE_UNKNOWN), 0).sendToTarget();
				}
			}
		};
		context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	public static void unregisterWifiStateReceiver(Context context) {
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}
}
