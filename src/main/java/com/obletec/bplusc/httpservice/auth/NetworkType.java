package com.obletec.bplusc.httpservice.auth;

/** The kind of the active connection (WAP means the APN has a proxy). */
public enum NetworkType {
	UNKNOWN, WIFI, MOBILE_NET, MOBILE_WAP, OTHER_NETWORKS
}
