/*
 * Callback run when a pull-to-refresh header enters its loading state.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 
 * <p>Description: 下拉刷新事件监听</p>
 *
 */
public interface PullRefreshListener {
    public void pullRefreshStart();
}
