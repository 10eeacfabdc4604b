/*
 * Lists the loading states: initial, waiting for data, idle and stopped.
 */
package com.obletec.bplusc.reader.book;

/**
 * 状态类
 */
enum LoadState {
	EInit, EWaitingData, EIdle, EStop
}
