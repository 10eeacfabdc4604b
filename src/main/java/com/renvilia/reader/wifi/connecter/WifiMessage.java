package com.renvilia.reader.wifi.connecter;

/** Message codes (the ordinal is Message.what) sent by the WLAN checks. */
public enum WifiMessage {
	CMCC_CONNECT_TO_NET
}
