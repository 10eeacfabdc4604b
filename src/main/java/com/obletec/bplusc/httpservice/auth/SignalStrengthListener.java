/*
 * Updates the global AppHelper.enabled flag whenever the signal strength changes, but only when
 * the current network type is not WIFI. On WIFI the flag keeps whatever value it last had.
 */
package com.obletec.bplusc.httpservice.auth;

import android.telephony.PhoneStateListener;

import com.obletec.bplusc.util.AppHelper;

class SignalStrengthListener extends PhoneStateListener {
	
	final PhoneStateHelper login;
	
	SignalStrengthListener(PhoneStateHelper login) {
		this.login = login;
	}

	@Override
	public void onSignalStrengthChanged(int signal) {
		super.onSignalStrengthChanged(signal);
		
		final NetworkType info = NetworkStateManager
				.getInstance(PhoneStateHelper.context).getNetworkType();
		boolean available;
		
		// 非WiFi网络时根据信号强度设置标记
		if (info != NetworkType.WIFI) {
			// A signal value of 7 or less sets the flag true, so 5 gives true and 12 gives false.
			if (signal <= 7) {
				available = true;
			} else {
				available = false;
			}
			AppHelper.enabled = available;
		}
		
	}
}
