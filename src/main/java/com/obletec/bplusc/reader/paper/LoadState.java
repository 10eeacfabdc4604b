/*
 * Enum of four load states: init, waiting for data, idle and stopped.
 */
package com.obletec.bplusc.reader.paper;

public enum LoadState {
	EInit,
	EWaitingData,
	EIdle,
	EStop;
}
