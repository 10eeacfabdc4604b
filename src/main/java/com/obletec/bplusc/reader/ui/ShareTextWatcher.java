/*
 * Keeps the share character counter in step with the input: onTextChanged stores the current
 * length in activity.state, and the other two callbacks show it as "n/100".
 */
package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {

	final ShareWeiboActivity activity;

	ShareTextWatcher(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {

		activity.wordShareView.setText(activity.state + "/100");

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		activity.wordShareView.setText(activity.state + "/100");

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A negative state stops the count from being updated.
		if (activity.state >= 0) {
			activity.state = activity.contentEditText.getText().length();
		}
	}
}
