/*
 * Share button handler: it hides the soft keyboard, takes the trimmed text from the input, fills
 * in a default message when the text is empty, cuts it to 100 characters, and calls submitShare.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvilia.reader.qljx.R;

class ShareSubmitListener implements View.OnClickListener {

	final ShareWeiboActivity activity;

	ShareSubmitListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.contentEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(activity.contentEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		activity.content = activity.contentEditText.getText().toString().trim();
		if (activity.content.equals("")) {
			// Style 1 defaults to the share_service_hint text, and other styles default to the
			// book name; both are followed by share_wibo_hint.
			if (activity.style == 1) {
				activity.content = activity.getString(R.string.share_service_hint)
						+ activity.getString(R.string.share_wibo_hint);
			} else {
				activity.content = activity.bookName
						+ activity.getString(R.string.share_wibo_hint);
			}
		}
		// Keeps the first 100 characters; e.g. a 130-character text is cut to 100, matching the
		// limit shown by ShareTextWatcher.
		if (activity.content.length() >= 100) {
			activity.content = activity.content.substring(0, 100);
		}

		activity.submitShare();
	}
}
