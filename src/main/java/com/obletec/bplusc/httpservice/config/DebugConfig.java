package com.obletec.bplusc.httpservice.config;

/** Debug switch of the HTTP layer and the storage logs. */
public final class DebugConfig {
	public static final boolean DEBUG = false;

	private DebugConfig() {
	}
}
