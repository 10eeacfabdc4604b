package com.obletec.bplusc.httpservice.auth;

/** Whether a network is connected. */
public enum ConnectionState {
	CONNECTED, NOT_CONNECTED
}
