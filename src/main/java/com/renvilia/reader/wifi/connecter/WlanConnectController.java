package com.renvilia.reader.wifi.connecter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainStartup;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.wifi.portal.PortalLogin;

/**
 * "WLAN first": before the shelf starts, checks through the CMCC portal whether the WLAN reaches
 * the internet, then lets the start-up go on.
 */
public class WlanConnectController {
	final LocalMainActivity activity;
	final LocalMainStartup startup;
	/** arg1 of the last portal check: 0 online, -1 CMCC login page, -2 other. */
	int portalState = -2;

	public WlanConnectController(LocalMainActivity activity, LocalMainStartup startup) {
		this.activity = activity;
		this.startup = startup;
	}

	public void startConnect() {
		if (!WifiConnector.isWifiEnabled()) {
			startup.initOnce();
			return;
		}
		PortalLogin.startCheck(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WifiMessage.CMCC_CONNECT_TO_NET.ordinal()) {
					portalState = msg.arg1;
					Logger.info("WlanConnectController", "portal check " + msg.arg1);
					startup.initOnce();
				}
			}
		});
	}
}
