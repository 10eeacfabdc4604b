/*
 * Closes the download manager when the title-bar button is tapped; DMView's context is cast to
 * DMActivity, so the view must be hosted by that activity.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.renvilia.reader.qljx.R;

/**
 * Title: 标题按钮点击监听
 */
class TitleBarClickListener implements View.OnClickListener {

	final DMView view;

	TitleBarClickListener(DMView view) {
		super();
		this.view = view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_manage_title_button:
			((DMActivity) this.view.context).finish();
			break;
		default:
			break;
		}
	}
}
