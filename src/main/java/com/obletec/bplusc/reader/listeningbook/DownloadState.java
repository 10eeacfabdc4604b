/*
 * Lists the phases StreamDownloadHelper moves through while downloading: IDLE, CONNECTING_NETWORK
 * and DOWNLOADING.
 */
package com.obletec.bplusc.reader.listeningbook;

public enum DownloadState {
	IDLE, CONNECTING_NETWORK, DOWNLOADING, MAX_STATE
};
