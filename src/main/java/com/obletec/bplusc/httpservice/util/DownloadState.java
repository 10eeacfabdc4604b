/*
 * Lists five download states: starting, paused, waiting, finished and failed.
 */
package com.obletec.bplusc.httpservice.util;

public enum DownloadState{
	DOWNLOAD_STARTING,
	DOWNLOAD_PAUSE,
	DOWNLOAD_WAIT,
	DOWNLOAD_FINISH,
	DOWNLOAD_FAIL
}
