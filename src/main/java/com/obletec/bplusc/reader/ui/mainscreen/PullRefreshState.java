/*
 * States a pull-refresh header passes through, from idle through pulling to loading.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public enum PullRefreshState {
	STATE_IDLE, STATE_DOWN, STATE_UP, STATE_LOADING;
}
