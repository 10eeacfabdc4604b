/*
 * States of a download: none, completed, downloading or paused.
 */
package com.obletec.bplusc.reader;

public enum DownloadStatus
{
	STATUS_NONE, STATUS_COMPLETED, STATUS_DOWNLOADING, STATUS_PAUSE
}
