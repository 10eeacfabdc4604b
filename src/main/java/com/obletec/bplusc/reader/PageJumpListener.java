/*
 * Callback the page-jump prompt fires on a valid confirm or on cancel.
 */
package com.obletec.bplusc.reader;

public interface PageJumpListener {
	// page跳转监听类
	public void onPageJump();

}
