/*
 * Hides the soft keyboard from the page-jump input's window when that input loses focus; gaining
 * focus changes nothing.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 页面跳转弹出框
class PageJumpFocusListener implements View.OnFocusChangeListener {
	final PageJumpAlertDialog pageJump;

	PageJumpFocusListener(PageJumpAlertDialog pageJump) {
		this.pageJump = pageJump;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Moving focus down to the dialog button, as set up in showJumpDialog, is one way this
		// hide happens.
		if (!hasFocus) {
			// 隐藏虚拟键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
