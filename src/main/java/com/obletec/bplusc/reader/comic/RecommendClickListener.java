/*
 * Handles the recommend entry in the tool bar's more menu. It records a tracking event before the
 * network check, so offline clicks are counted as well.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class RecommendClickListener implements View.OnClickListener {
	final ComicReader reader;

	RecommendClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View view) {
		reader.startTrackOKEvent("rc_more", "rcm_recommend",
				reader.trackPageName);
		// 检查网络状态
		if (NetworkStateManager.getInstance(reader.context).isConnected()) {
			// The popup is closed only when online, and login is then required before
			// purchaseDialogAgent runs; offline, the popup stays open behind the toast.
			reader.toolsBar.dismissPopup();
			// 拉起登录页面
			LoginManager.requireLogin(reader.context, reader.purchaseDialogAgent);
		} else {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
					.show();
		}
	}
}
