/*
 * Button handler that simply finishes the share activity.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

	final ShareWeiboActivity activity;

	FinishClickListener2(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
